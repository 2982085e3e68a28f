/*
 * Draws freehand strokes on a white view, both from local touches and from text commands received
 * from the staff, and keeps them in the shared MasterSApplication.mDrawingList. Strokes are built
 * into the static mPath, and each time mPath is replaced, a Drawing holding the new path is
 * appended to that list. onDraw paints the optional background bitmap and then the paths of every
 * entry in list order. Incoming command buffers are queued in the static serverData list and
 * drained one per message by DataHandler. DataHandler calls newCommand, then processMessageCommand
 * or handleMessage, which end in the same touch_start, touch_move and touch_up steps that onTouch
 * uses.
 */
package com.ralvatix.one.student.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/*
 * This class represents the view which helps to draw on canvas with stylus/finger.
 */
public class DrawView extends View implements View.OnTouchListener {

    private static final float MINP = 0.25f;
    private static final float MAXP = 0.75f;
    private static final String TAG = "DrawView";

    int mBoardColor;
    int counter = 0;
    /**
     * Static queue of raw command buffers, filled by WhiteBoardMultipleSocketServer and emptied
     * from the front by DataHandler; it is recreated, and so emptied, each time a DrawView is
     * constructed.
     */
    public static ArrayList<String> serverData;
    public static ArrayList<String> messageList;
    /**
     * Static so the socket side can post message 0 to the handler of the most recently constructed
     * view.
     */
    public static DataHandler tHandler;
    /**
     * Multipliers applied to incoming coordinates; 0 means unset and is turned into 1 the first
     * time a coordinate is scaled.
     */
    float xScalingFactor;
    float yScalingFactor;
    WhiteBoardActivity mActivity;
    private String currentBitmapFileName;
    /**
     * Static path the current stroke is drawn into, shared by every DrawView instance; replacing
     * it and appending a new Drawing leaves the finished path in its old entry.
     */
    private static Path mPath;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Last point of the current stroke, used as the control point of the next curve segment.
     */
    private float mX, mY;
    /**
     * Touch-down point, compared with the up point to tell a tap from a drag.
     */
    private float startX, startY;
    /**
     * Kept so a repeated "No changes to undo" toast replaces the previous one instead of queueing
     * behind it.
     */
    private Toast toast;
    /**
     * Minimum movement in either axis, in view pixels, for a gesture to count as a stroke rather
     * than a tap.
     */
    private static final float TOUCH_TOLERANCE = 0.01f;


    /**
     * Constructor to set the view
     */
    public DrawView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The context must be a WhiteBoardActivity; any other context fails this cast.
        mActivity = (WhiteBoardActivity) context;
        // Replaces the static handler and queue, so commands that arrive afterwards go to this
        // view; the handler binds to the looper of the thread that constructs the view.
        tHandler = new DataHandler();
        serverData = new ArrayList<String>();
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);

        if (mPaint == null) {
            mPaint = createPaintBrush(MasterSApplication.mBrushColor, MasterSApplication.mBrushSize);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas();
        }

        // mPath is static, so a path left over from an earlier view is reused rather than
        // replaced.
        if (mPath == null) {
            mPath = new Path();
        }

        // Seeds the list with an unflagged entry holding the path the first stroke will go into;
        // undoLastDraw never removes index 0 except through clearCanvas.
        MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, false));
    }

    /**
     * A method to set brush properties like color and size
     */
    private Paint createPaintBrush(int color, int size) {
        // Builds a stroked, anti-aliased paint with round joins and caps, so curve segments and
        // tap dots get rounded ends; size is the stroke width in pixels.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size);

        return paint;
    }

    /**
     * A method to clear the content in the white board
     *
     * @param isClearClick also drop the background bitmap
     */
    public void clearCanvas(boolean isClearClick) {
        try {
            // Only an explicit clear drops the background; setBitmap passes false so the image it
            // just set survives.
            if (isClearClick)
                mBitmap = null;

            // Every stroke entry goes, and the list is reseeded below with one fresh unflagged
            // entry, the same state the constructor leaves.
            MasterSApplication.mDrawingList.clear();
            mPath.reset();

            if (mCanvas != null) {
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            invalidate();
            refreshDrawableState();

            mPath = new Path();
            MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, false));

            // The activity is notified only while a UPnP session exists and playback is on;
            // removing any pending message 1 before sending keeps at most one queued.
            if (WhiteBoardActivity.mUpnp != null && HomeScreen.mIsPlaying) {
                try {
                    WhiteBoardActivity.mWhiteBoardTaskHandler
                            .removeMessages(1);
                } catch (Exception e) {
                    Log.e(TAG, "exception in " + "DrawView" + e.getMessage());
                }
                WhiteBoardActivity.mWhiteBoardTaskHandler
                        .sendEmptyMessage(1);
            }

        } catch (NullPointerException ex) {
            Log.e(TAG, "NullPointerException in " + "DrawView" + ex.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "NullPointerException in " + "DrawView" + ex.getMessage());
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the static message list and the canvas are dropped; the shared drawing list and
        // mPath stay, so strokes carry over into a new view.
        messageList = null;
        mCanvas = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Background first, then each entry's paths in list order, so later strokes paint over
            // earlier ones; each path uses its own entry's paint, so brush changes don't recolor
            // older strokes.
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            }
            for (Drawing d : MasterSApplication.mDrawingList) {
                for (Path p : d.getPath()) {
                    canvas.drawPath(p, d.getPaint());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Resetting mPath discards anything drawn into it since the last touch_up, such as a stroke
     * whose up event never arrived.
     */
    private synchronized void touch_start(float x, float y) {
        startX = x;
        startY = y;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private synchronized void touch_move(float x, float y) {
        // Smooths the stroke with a quadratic curve whose control point is the previous touch
        // point and whose end is the midpoint to the new one; e.g. previous (10,10) and new
        // (20,30) give quadTo(10,10,15,20).
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    private synchronized void touch_up(float x, float y) {
        // Movement is measured from the down point, not the last move point; with a tolerance of
        // 0.01 any real drag counts as a stroke.
        float dx = Math.abs(x - startX);
        float dy = Math.abs(y - startY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Ends the curve at the last recorded point; the up point itself is not added.
            mPath.lineTo(mX, mY);
        } else {
            // A tap leaves a 2×2 pixel square so it stays visible; e.g. an up at (5,5) adds a
            // rectangle from (5,5) to (7,7).
            mPath.addRect(x, y, x + 2, y + 2, Path.Direction.CW);
        }

        // Appends an entry flagged dummyToRemove for the next stroke; undoLastDraw uses these
        // flags as stroke boundaries.
        mPath = new Path();
        MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, true));
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // While a PDF is synced, touches are ignored and false is returned so the event is not
        // consumed.
        if (MasterSApplication.mPdfSynced) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        // Returning true for every action keeps this view receiving the rest of the gesture;
        // actions other than down, move and up are consumed but do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "WhiteBoard : ACTION_DOWN x =" + String.valueOf(x) + "y=" + String.valueOf(y));
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "WhiteBoard : ACTION_MOVE x =" + String.valueOf(x) + "y=" + String.valueOf(y));
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                refreshDrawableState();
                mActivity.setPrivateMode(true);

                // Same coalesced notification as in clearCanvas, sent only for local strokes;
                // strokes replayed through handleMessage do not send it.
                if (WhiteBoardActivity.mUpnp != null && HomeScreen.mIsPlaying) {
                    try {
                        WhiteBoardActivity.mWhiteBoardTaskHandler
                                .removeMessages(1);
                    } catch (Exception ex) {
                    }
                    WhiteBoardActivity.mWhiteBoardTaskHandler
                            .sendEmptyMessage(1);
                }
                break;
        }
        return true;
    }


    /**
     * A method to set the color of the brush
     */
    public void setBrushColor(int color) {
        Log.d("onedebug", "setBrushColor: " + color);
        // The color is stored app-wide, and a new path and entry start so that only later strokes
        // use the new paint.
        MasterSApplication.mBrushColor = color;
        mPaint = createPaintBrush(MasterSApplication.mBrushColor, MasterSApplication.mBrushSize);
        mPath = new Path();
        MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, false));

        invalidate();
        refreshDrawableState();
    }

    public void setBrushColorSizeForEraser() {
        // Erases by drawing white strokes 20 pixels wide, covering a bitmap too; the app-wide
        // color and size stay unchanged, so the next setBrushColor or setBrushSize builds a normal
        // brush again.
        mPaint = createPaintBrush(Color.WHITE, 20);
        invalidate();

        mPath = new Path();
        MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, false));

        refreshDrawableState();
    }

    /**
     * A method to set the size of the brush
     */
    public void setBrushSize(int size) {
        // Like setBrushColor but stores the width; an eraser paint in use is replaced by one in
        // the stored color.
        MasterSApplication.mBrushSize = size;
        mPaint = createPaintBrush(MasterSApplication.mBrushColor, MasterSApplication.mBrushSize);
        invalidate();

        mPath = new Path();
        MasterSApplication.mDrawingList.add(new Drawing(mPath, mPaint, false));

        refreshDrawableState();
    }

    /**
     * A method to set the bitmap in the view
     */
    public void setBitmap(Bitmap bmp) {
        mBitmap = bmp;
        // Clearing with false removes all strokes but keeps the bitmap just set.
        clearCanvas(false);
    }

    /**
     * A method to get the bitmap on the view
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Renders this view into a new bitmap of the given size
     */
    public Bitmap createBitmap(int pWidth, int pHeight) {
        Bitmap bmp = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Lays the view out at the requested size before drawing, which also changes this view's
        // own bounds; the result holds the white background, the bitmap and all strokes.
        layout(0, 0, pWidth, pHeight);
        draw(c);
        return bmp;
    }

    // this is called on client, receives commands and splits data to send to
    // handler
    public synchronized void newCommand(String commandBuffer) {
        String[] commands;
        String[] xypair;
        Logger.d(commandBuffer);

        if (commandBuffer != null) {

            // A buffer holds either one command or several '#'-separated "action:x:y" points;
            // String.split drops trailing empty parts, so "0:10:20#" yields one part and goes to
            // processMessageCommand.
            commands = commandBuffer.split("#");
            if (commands.length == 1) {
                this.processMessageCommand(commands[0]);
            } else {

                for (String command : commands) {

                    // The action is a MotionEvent code; e.g. "2:100:50" with factors 1.5 and 2
                    // replays ACTION_MOVE at (150,100). Parts that fail to parse are skipped
                    // silently.
                    xypair = command.split(":");
                    try {

                        handleMessage(
                                newXCordinate(Float.valueOf(xypair[1])),
                                newYCordinate(Float.valueOf(xypair[2])), -1,
                                Integer.parseInt(xypair[0]));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    // give the new x co-ordinate according to the scaling factor
    private Float newXCordinate(Float communicatedX) {
        // An unset factor of 0 is stored as 1, so coordinates pass through unscaled until
        // setScalingFactor gives real values.
        if (xScalingFactor == 0) {
            xScalingFactor = 1;
        }

        return xScalingFactor * communicatedX;
    }

    // give the new y co-ordinate according to the scaling factor
    private Float newYCordinate(Float communicatedY) {
        if (yScalingFactor == 0) {
            yScalingFactor = 1;
        }

        return yScalingFactor * communicatedY;
    }

    // handles non-co-ordinate messages (all commands)
    private void processMessageCommand(String command) {
        if (command == null) {
            return;
        }

        // Keywords are matched case-insensitively against the text before the first ':'; numeric
        // values must be decimal ints, and a parse error is not caught in this method.
        String[] commandValue = command.split(":");

        if (commandValue[0].equalsIgnoreCase("clear")) {
            clearCanvas(true);
        }

        else if (commandValue[0].equalsIgnoreCase("color")) {
            setBrushColor(Integer.parseInt(commandValue[1]));
        }

        else if (commandValue[0].equalsIgnoreCase("size")) {
            setBrushSize(Integer.parseInt(commandValue[1]));
        }

        else if (commandValue[0].equalsIgnoreCase("currentFile")) {
            // Loads notes/T_<name>.png under ROOT_FILE_PATH; because the name comes from the
            // remote side, the resolved path must stay inside the notes folder before it is
            // decoded.
            currentBitmapFileName = commandValue[1];
            File notesFolder = new File(WhiteBoardActivity.ROOT_FILE_PATH + "notes/");
            File imageFile = new File(WhiteBoardActivity.ROOT_FILE_PATH + "notes/" + "T_" + currentBitmapFileName + ".png");
            Bitmap newImage = null;
            if (isInsideFolder(notesFolder, imageFile)) {
                newImage = BitmapFactory.decodeFile(imageFile.getPath());
            }
            if (newImage != null) {
                // Copies the image into a mutable ARGB_8888 bitmap and installs it through
                // setBitmap, which also clears the strokes.
                setBitmap(newImage.copy(Bitmap.Config.ARGB_8888, true));
            } else {
                Toast.makeText(mActivity, "This file is not in this device",
                        Toast.LENGTH_SHORT).show();
            }

        }

        else if (commandValue[0].equalsIgnoreCase("save")) {
            String fileName = commandValue[1];
            mActivity.saveWhiteBoard(fileName);
        }

        else if (commandValue[0].equalsIgnoreCase("undo")) {
            undoLastDraw();
        }

        else if (command.contains("#")) {
            String[] commands;
            commands = command.split("#");
            String[] xypair;
            for (String com : commands) {
                xypair = com.split(":");
                try {
                    handleMessage(newXCordinate(Float.valueOf(xypair[1])),
                            newYCordinate(Float.valueOf(xypair[2])), -1,
                            Integer.parseInt(xypair[0]));
                } catch (Exception e) {
                }
            }
        } else if (command.startsWith("0") || command.startsWith("1") || command.startsWith("2")) {
            String[] commands;
            try {
                commands = command.split(":");

                handleMessage(newXCordinate(Float.valueOf(commands[1])),
                        newYCordinate(Float.valueOf(commands[2])), -1,
                        Integer.parseInt(commands[0]));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links; the trailing
     * separator stops a sibling such as "notes2" from matching "notes". E.g. the name "a/../../x"
     * resolves outside the folder and gives false; an IOException also gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replays a received touch action (down, up or move) at the given position
     */

    private synchronized void handleMessage(Float xF, Float yF, int history,
                                            int message) {

        float x, y;

        x = xF;

        y = yF;

        // Runs the same stroke steps as onTouch on scaled remote coordinates, synchronized on the
        // view like newCommand and the touch methods.
        switch (message) {

            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                refreshDrawableState();
                mActivity.setPrivateMode(true);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
        }
    }

    /**
     * To undo the last draw
     */
    public void undoLastDraw() {
        try {
            // A size of 1 means only the seed entry exists, so there is nothing to undo.
            if (MasterSApplication.mDrawingList.size() > 1) {
                // Starting at -1, dummyCount ends as the number of flagged entries minus one; 0
                // means exactly one stroke has been finished, and it is undone by clearing
                // everything.
                int dummyCount = -1;
                for (int i = MasterSApplication.mDrawingList.size() - 1; i >= 0; i--) {
                    if (MasterSApplication.mDrawingList.get(i).getDummyToRemove()) {
                        ++dummyCount;
                    }
                }
                if (dummyCount == 0) {
                    clearCanvas(false);
                    return;
                }
                // Walks back from the second-to-last entry, removing unflagged entries left by
                // brush changes until a flagged one is reached.
                for (int i = MasterSApplication.mDrawingList.size() - 2; i >= 1; i--) {
                    if (!MasterSApplication.mDrawingList.get(i).getDummyToRemove()) {
                        MasterSApplication.mDrawingList.remove(i);
                        invalidate();
                        refreshDrawableState();
                    } else {
                        break;
                    }
                }
                // Removes the flagged entry holding the last finished stroke, then trims trailing
                // unflagged entries. E.g. after two strokes the list is [seed with stroke 1,
                // flagged with stroke 2, flagged empty]; the entry at size-2 goes, leaving [seed,
                // flagged empty] with stroke 1 still shown.
                if (MasterSApplication.mDrawingList.size() > 2) {
                    if (MasterSApplication.mDrawingList.get(MasterSApplication.mDrawingList.size() - 2).getDummyToRemove()) {
                        MasterSApplication.mDrawingList.remove(MasterSApplication.mDrawingList.size() - 2);
                    } else {
                        MasterSApplication.mDrawingList.remove(MasterSApplication.mDrawingList.size() - 1);
                    }

                    for (int i = MasterSApplication.mDrawingList.size() - 1; i >= 1; i--) {
                        if (!MasterSApplication.mDrawingList.get(i).getDummyToRemove()) {
                            MasterSApplication.mDrawingList.remove(i);
                        } else {
                            break;
                        }
                    }
                } else if (MasterSApplication.mDrawingList.size() == 1) {
                    clearCanvas(false);
                }

                invalidate();
                refreshDrawableState();

                if (WhiteBoardActivity.mUpnp != null && HomeScreen.mIsPlaying) {
                    if (WhiteBoardActivity.mWhiteBoardTaskHandler != null) {
                        try {
                            WhiteBoardActivity.mWhiteBoardTaskHandler
                                    .removeMessages(1);
                        } catch (Exception ex) {
                        }
                        WhiteBoardActivity.mWhiteBoardTaskHandler
                                .sendEmptyMessage(1);
                    }
                }
            } else {
                // Cancelling the previous toast stops repeated presses from stacking toasts.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(mActivity, "No changes to undo", Toast.LENGTH_SHORT);
                toast.getView().setBackgroundColor(Color.RED);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
            Log.e(TAG, "Error in UNDO");
        }
    }

    /**
     * A zero for either factor is treated as 1 when coordinates are scaled.
     */
    public void setScalingFactor(float pXScalingFactor, float pYScalingFactor) {
        xScalingFactor = pXScalingFactor;
        yScalingFactor = pYScalingFactor;
    }

    /**
     * One entry of the stroke list: a paint and its paths, which these constructors fill with at
     * most one path; dummyToRemove is true only for entries appended by touch_up, and the
     * no-argument form takes the app-wide color and size and starts with no path.
     */
    public class Drawing {
        Paint mPaint;
        ArrayList<Path> pathList = new ArrayList<Path>();
        boolean dummyToRemove = false;

        public Drawing() {
            mPaint = createPaintBrush(MasterSApplication.mBrushColor, MasterSApplication.mBrushSize);
        }

        public Drawing(Path path, Paint paint, boolean isDummyToRemove) {
            this.mPaint = paint;
            pathList.add(path);
            dummyToRemove = isDummyToRemove;
        }

        /**
         * A method to set brush properties like color and size
         */
        private Paint createPaintBrush(int color, int size) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(size);

            return mPaint;
        }

        public Paint getPaint() {
            return mPaint;
        }

        public ArrayList<Path> getPath() {
            return pathList;
        }

        public boolean getDummyToRemove() {
            return dummyToRemove;
        }
    }

    public class DataHandler extends Handler {

        int counter = 0;

        @Override
        public void handleMessage(Message msg) {

            // Handles one queued buffer per message 0, oldest first; the socket side posts one
            // message per buffer it queues, and the work runs on the looper of the thread that
            // built the view.
            if (msg.what == 0 && !serverData.isEmpty()) {

                newCommand(serverData.remove(0));
            }
        }

    }
}
