/*
 * Routes one message from the staff: cursor messages move the overlay cursor, and everything else
 * is queued for the whiteboard view. The message is cleared when run finishes.
 */
package com.ralvatix.one.student.whiteboard;

import com.ralvatix.one.master.socket.connection.MultipleSocketServer;

/*
 * Processes one message received from the staff: either staff cursor
 * positions or whiteboard drawing commands.
 */
public class WhiteBoardMultipleSocketServer implements Runnable {
    private String TAG = getClass().getSimpleName();
    String message;
    int counter = 0;

    String text;

    public WhiteBoardMultipleSocketServer(String message) {
        this.message = message;
    }

    @Override
    public synchronized void run() {
        try {

            try {

                // Null or empty messages are ignored.
                if (this.message != null && !this.message.equalsIgnoreCase("")) {

                    if (this.message.startsWith("CURSOR")) {
                        if (this.message != null) {
                            // Each '#'-separated part that contains '@' is read as prefix@x@y; x
                            // and y are truncated to int before scaling by the server's factors,
                            // e.g. x "100.7" with xfactor 1.5 gives 150.
                            for (String singleVal : this.message.split("#")) {

                                if (singleVal.contains("@")) {
                                    String xyVal[] = singleVal.split("@");
                                    if (SyncStaffCursorService.taskStaffHandler != null) {

                                        float x = Float
                                                .valueOf(xyVal[1]);
                                        float y = Float
                                                .valueOf(xyVal[2]);
                                        SyncStaffCursorService.paramsF.x = (int) ((int) x * MultipleSocketServer.xfactor);
                                        SyncStaffCursorService.paramsF.y = (int) ((int) y * MultipleSocketServer.yfactor);

                                        SyncStaffCursorService.taskStaffHandler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        }
                    } else {

                        // give the view a moment to be created
                        if (DrawView.serverData == null) {
                            // A single 500 ms wait gives DrawView a chance to be constructed; if
                            // the queue is still missing afterwards, the message is dropped.
                            Thread.sleep(500);
                        }

                        if (DrawView.serverData != null) {
                            DrawView.serverData.add(this.message);
                        }

                        if (DrawView.tHandler != null) {
                            // The delayed message 0 makes DrawView's handler process one queued
                            // buffer, oldest first, 100 ms later.
                            DrawView.tHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                try {
                    // Clearing the message means a second run of this object does nothing.
                    this.message = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
