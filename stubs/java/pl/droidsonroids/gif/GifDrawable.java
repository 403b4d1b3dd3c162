// Stand-in for android-gif-drawable's GifDrawable (whose native decoder can't load under Robolectric): shows the GIF's first frame through BitmapFactory and times its loops from the frame delays read from the file, telling listeners on the main looper as each loop ends.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private static final int DEFAULT_FRAME_DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int width;
    private final int height;
    private final int duration;
    private Bitmap firstFrame;
    private int loopCount;
    private float speed = 1f;
    private int loopsDone;
    private int currentFrame;
    private boolean running;
    private boolean recycled;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int finished = loopsDone++;
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(finished);
            }
            if (loopCount != 0 && loopsDone >= loopCount) {
                running = false;
                return;
            }
            handler.postDelayed(this, loopMillis());
        }
    };

    /** Reads the asset; throws IOException when it is missing or not a GIF. Starts animating at once. */
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        byte[] data;
        InputStream in = assets.open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException(assetName + " is not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        int total = 0;
        int delay = 0;
        int pos = 13 + colorTableSize(data[10]);
        while (pos < data.length) {
            int block = data[pos++] & 0xff;
            if (block == 0x21 && pos < data.length) {
                int label = data[pos++] & 0xff;
                if (label == 0xF9 && pos + 3 < data.length) {
                    delay = u16(data, pos + 2) * 10;
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2C && pos + 9 <= data.length) {
                total += delay > 0 ? delay : DEFAULT_FRAME_DELAY_MS;
                delay = 0;
                pos += 9 + colorTableSize(data[pos + 8]) + 1;
                pos = skipSubBlocks(data, pos);
            } else {
                break;
            }
        }
        duration = total;
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
        start();
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) != 0 ? 3 * (1 << ((packed & 7) + 1)) : 0;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int size = data[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }

    private long loopMillis() {
        return Math.max(1, (long) ((duration > 0 ? duration : DEFAULT_FRAME_DELAY_MS) / speed));
    }

    /** 0 loops forever. */
    public void setLoopCount(int loopCount) {
        // No range check is made here, unlike the library, which throws IllegalArgumentException
        // for a count outside 0 to 65535.
        this.loopCount = loopCount;
    }

    /**
     * Any factor is stored and only scales the loop timer, unlike the library, which throws
     * IllegalArgumentException for a factor that is not positive.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Length of one loop at normal speed, in ms. */
    public int getDuration() {
        return duration;
    }

    /** Only the first frame is ever drawn; the position is kept. */
    public void seekToFrame(int frame) {
        currentFrame = frame;
        invalidateSelf();
    }

    /** Starts or resumes; after all loops have run it starts them over. */
    @Override
    public void start() {
        if (running || recycled) {
            return;
        }
        if (loopCount != 0 && loopsDone >= loopCount) {
            loopsDone = 0;
        }
        running = true;
        handler.postDelayed(loopEnd, loopMillis());
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        stop();
        if (firstFrame != null) {
            firstFrame.recycle();
            firstFrame = null;
        }
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
