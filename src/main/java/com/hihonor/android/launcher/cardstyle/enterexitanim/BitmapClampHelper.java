/*
 * Enlarges a bitmap by repeating its edge pixels outward a given number of times on both sides:
 * top and bottom rows when vertical, or left and right pixels of each row when horizontal. The
 * constructor copies the pixels into a ByteBuffer sized for the enlarged image and keeps a
 * snapshot of the original bytes. build() then reads the two edge strips and rewrites the buffer
 * as strip, original, strip. getClampedBitmap() creates a bitmap of the enlarged size and fills it
 * from that buffer. The calls must run in that order: constructor, build(), getClampedBitmap().
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitmapClampHelper {
    private Bitmap mBitmap;
    private ByteBuffer mByteBuffer;

    private int mClampLength;
    private int mPixelTakesByte; // this is how many Byte it occupies to storage a pixel
    /**
     * Byte size of one edge strip: a full row when vertical, or height * mPixelTakesByte when
     * horizontal, which holds one edge pixel per row.
     */
    private int mStripValueByByte;
    private int mBitmapBytes;
    /**
     * For horizontal clamping, this array and mBottomBytes hold the left and right edge pixel of
     * each row, not the top and bottom rows.
     */
    private byte[] mTopBytes;
    private byte[] mBottomBytes;
    private byte[] mOriginBytes;
    private Boolean mIsVertical;

    /**
     * process bitmap and expand it
     *
     * @param srcBitmap  need process bitmap
     * @param modifyDist expand value
     * @param vertical    true vertical false horizontal
     */
    public BitmapClampHelper(@NonNull Bitmap srcBitmap, int modifyDist, boolean vertical) {
        mBitmap = srcBitmap;
        mBitmapBytes = mBitmap.getAllocationByteCount();
        mIsVertical = vertical;
        mClampLength = modifyDist;

        // Any other config leaves the size at 0, so the edge strips come out empty.
        if (mBitmap.getConfig() == Bitmap.Config.ALPHA_8) {
            mPixelTakesByte = 1;
        } else if (mBitmap.getConfig() == Bitmap.Config.ARGB_4444
                || mBitmap.getConfig() == Bitmap.Config.RGB_565) {
            mPixelTakesByte = 2;
        } else if (mBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            mPixelTakesByte = 4;
        } else if (mBitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            mPixelTakesByte = 8;
        } else {
            mPixelTakesByte = 0;
        }

        int len = vertical ? mBitmap.getWidth() : mBitmap.getHeight();
        mStripValueByByte = len * mPixelTakesByte;

        convertBitmapToBytes();
        initBytesArr();
        writeBitmapToOriginBytes();
    }

    /**
     * convert bitmap to bytes.
     **/
    private void convertBitmapToBytes() {
        // Leaves room for the original pixels plus mClampLength strips on each side. Example: a
        // 100x50 ARGB_8888 bitmap with a 20000-byte allocation, clamped vertically by 10, gives a
        // strip of 400 and a total of 28000, exactly 100x70x4.
        int totalByte = mBitmapBytes + mStripValueByByte * mClampLength * 2;
        mByteBuffer = ByteBuffer.allocate(totalByte);
        mBitmap.copyPixelsToBuffer(mByteBuffer);
    }

    private void initBytesArr() {
        mOriginBytes = new byte[mBitmapBytes];
        mTopBytes = new byte[mStripValueByByte];
        mBottomBytes = new byte[mStripValueByByte];
    }

    /**
     * write Buffer to bytes that have same size with bitmap don not have any change
     **/
    private void writeBitmapToOriginBytes() {
        mByteBuffer.position(0);
        // The snapshot is needed because writeByteToByteBuffer rewrites the same buffer from
        // position 0, and the leading strips would otherwise overwrite original pixels before they
        // are copied back.
        mByteBuffer.get(mOriginBytes, 0, mBitmapBytes);
    }

    /**
     * call the build method to storage a new bitmap
     */
    public void build() {
        // The edge strips must be read before the buffer is rewritten, since writing starts at the
        // front where the top row lives.
        writeTopBottomBytes();
        writeByteToByteBuffer();
    }

    /**
     * copy the top and bottom border to expand
     */
    private void writeTopBottomBytes() {
        if (mIsVertical) {
            mByteBuffer.position(0);
            mByteBuffer.get(mTopBytes, 0, mStripValueByByte);
            // The last row starts one strip before the end of the bitmap's bytes.
            mByteBuffer.position(mBitmapBytes - mStripValueByByte);
            mByteBuffer.get(mBottomBytes, 0, mStripValueByByte);
        } else {
            mByteBuffer.position(0);
            for (int y = 0; y < mBitmap.getHeight(); y++) {
                // Offsets treat each row as width * mPixelTakesByte bytes. Example: width 100, 4
                // bytes per pixel and row 2 give a left offset of 800 and a right offset of 1196,
                // the first byte of the row's last pixel. These absolute gets leave the position
                // unchanged.
                int leftPixelPosi = y * mBitmap.getWidth() * mPixelTakesByte;
                int rightPixelPosi =
                        (y * mBitmap.getWidth() + mBitmap.getWidth()) * mPixelTakesByte
                                - mPixelTakesByte;
                for (int i = 0; i < mPixelTakesByte; i++) {
                    mTopBytes[y * mPixelTakesByte + i] = mByteBuffer.get(leftPixelPosi + i);
                    mBottomBytes[y * mPixelTakesByte + i] = mByteBuffer.get(rightPixelPosi + i);
                }
            }
        }
    }

    /**
     * write the copied border to buffer;
     */
    private void writeByteToByteBuffer() {
        // clear() resets the position to 0 and the limit to capacity, so the writes below fill the
        // buffer from the start.
        mByteBuffer.clear();
        if (mIsVertical) {
            for (int i = 0; i < mClampLength; i++) {
                mByteBuffer.put(mTopBytes);
            }
            mByteBuffer.put(mOriginBytes);
            for (int i = 0; i < mClampLength; i++) {
                mByteBuffer.put(mBottomBytes);
            }
        } else {
            // Each output row is its left pixel repeated mClampLength times, then the original
            // row, then its right pixel repeated mClampLength times, matching the row layout of
            // the widened bitmap.
            for (int i = 0; i < mBitmap.getHeight(); i++) {
                for (int j = 0; j < mClampLength; j++) {
                    for (int k = 0; k < mPixelTakesByte; k++) {
                        mByteBuffer.put(mTopBytes[i * mPixelTakesByte + k]);
                    }
                }
                mByteBuffer.put(Arrays.copyOfRange(mOriginBytes,
                        i * mBitmap.getWidth() * mPixelTakesByte,
                        (i + 1) * mBitmap.getWidth() * mPixelTakesByte));
                for (int j = 0; j < mClampLength; j++) {
                    for (int k = 0; k < mPixelTakesByte; k++) {
                        mByteBuffer.put(mBottomBytes[i * mPixelTakesByte + k]);
                    }
                }
            }
        }
    }

    /**
     * return a clamped bitmap
     *
     * @return a clamped bitmap
     */
    public Bitmap getClampedBitmap() {
        Bitmap clampedBitmap;
        if (mIsVertical) {
            // The dimensions must match the buffer layout written by build(); the enlarged axis
            // gains mClampLength pixels on each side.
            clampedBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
                    mBitmap.getHeight() + mClampLength * 2, mBitmap.getConfig());
        } else {
            clampedBitmap = Bitmap.createBitmap(mBitmap.getWidth() + mClampLength * 2,
                    mBitmap.getHeight(), mBitmap.getConfig());
        }
        // copyPixelsFromBuffer reads from the current position, so the buffer is rewound first;
        // clearing it afterwards leaves it ready for another call.
        mByteBuffer.position(0);
        clampedBitmap.copyPixelsFromBuffer(mByteBuffer);
        mByteBuffer.clear();
        return clampedBitmap;
    }
}
