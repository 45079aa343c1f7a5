/*
 * Answers digital PTZ status queries with fixed values and sends no request.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public class DigitalPTZStatusImpl implements DigitalPTZStatus {
    private static final String TAG = "DigitalPTZStatusImpl";
    private static final boolean D = false;
   @Override
   public boolean request(final OnDigitalPTZStatusListener listener) {
       if (listener != null) {
           Thread thread = new Thread(new Runnable(){
               @Override
               public void run() {
                   try {
                       Thread.sleep(1 * 1000);
                       listener.onResponse(true, 480, 270, 10);
                   } catch (InterruptedException e) {
                   }
               }
           });
           thread.start();
       }
       return true;
   }
   @Override
   public boolean requestDIS(OnDigitalPTZStatusDISListener listener) {
	   // Reports true with DIS_OFF synchronously on the caller's thread.
	   if (listener != null) {
		   listener.onResponse(true, 0);
	   }
	   return true;
   }
   @Override
   public void abort() {
   }
}
