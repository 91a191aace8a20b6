/*
 * Worker thread for one track download. It waits until the shared Upload is free, claims it,
 * connects, turns fading off and requests the tracks. It then blocks in waitForResponse while the
 * callbacks do the work. gpsBusy is freed here only when connect fails; otherwise transferComplete
 * frees it.
 */
package modeles;

import com.diddlebits.gpslib4j.Garmin.GarminGPS;

class UploadTracks extends Thread
{

    private final Upload upload;
    UploadTracks(Upload upload) {
        this.upload = upload;
    }

    public void run()
    {
        // wait until the GPS is free, then claim it, one thread at a time
        synchronized (upload) {
        while (upload.gpsBusy)
            try
            {
                System.out.println("dans Tracks : attendre");
                Thread.sleep(500L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        upload.gpsBusy = true;
        }

        if (!upload.connect())
        {
            upload.gpsBusy = false;
            return;
        } else {
            upload.memoireFondu = upload.controleurVues.isFonduAutorise();
            upload.controleurVues.setFonduAutorise(false);
            System.out.println("now requesting track data");
            upload.transfering = true;
            // number counts the track points received, for the progress bar text.
            upload.number = 0;
            ((GarminGPS)upload.gps).requestTracks();
            upload.waitForResponse();
            return;
            }
    }
}
