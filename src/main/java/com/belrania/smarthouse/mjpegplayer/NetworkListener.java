/*
 * Implementers receive each NetworkEvent through eventReceived.
 */
package com.belrania.smarthouse.mjpegplayer;

public interface NetworkListener {
   void eventReceived(NetworkEvent ne);
} // interface
