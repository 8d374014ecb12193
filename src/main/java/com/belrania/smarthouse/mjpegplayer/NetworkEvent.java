/*
 * Carries one event type string, given to the constructor.
 */
package com.belrania.smarthouse.mjpegplayer;

public class NetworkEvent {

   String eventtype;

   public NetworkEvent (String type) {
      this.eventtype = type;
   } // constructor

} // class
