/*
 * Holds the server base address, overridable through the smarthouse.server system property, and
 * the script paths appended to it.
 */
package com.belrania.smarthouse.extras;

public interface Constants {

    String SERVER_URL = System.getProperty("smarthouse.server", "http://smarthouse.example/");
    String GET_ALL_OBJECTS = "php/get_all_objects.php";
    String GET_LOGS = "php/get_history.php";
    String CRUD_OBJECTS = "php/crud_object.php";
    int INTERVAL = 2;
}
