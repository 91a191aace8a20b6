/*
 * Worker thread for one waypoint download. It follows the same claim, connect, request and wait
 * steps as the track thread, but leaves the fading setting untouched. Before connecting it resets
 * nombreWP, so the first incoming waypoint opens the progress bar and saves the visibility
 * setting.
 */
package modeles;

import com.diddlebits.gpslib4j.Garmin.GarminGPS;

class UploadWaypoints extends Thread
{

    private final Upload upload;
    UploadWaypoints(Upload upload) {
        this.upload = upload;
    }

    public void run()
    {
        // wait until the GPS is free, then claim it, one thread at a time
        synchronized (upload) {
        while (upload.gpsBusy)
            try
            {
                System.out.println("dans upload : attendre");
                Thread.sleep(500L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        upload.gpsBusy = true;
        }

        upload.nombreWP = 0;
        if (!upload.connect())
        {
            upload.gpsBusy = false;
            return;
        } else {
            System.out.println("now requesting waypoints data");
            upload.transfering = true;
            upload.number = 0;
            ((GarminGPS)upload.gps).requestWaypoints();
            upload.waitForResponse();
            return;
            }
    }
}
