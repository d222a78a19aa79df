/*
 * Scans QR codes from the camera preview and shows the decoded text. initData opens the default
 * camera and registers this class both for preview frames and for surface events. surfaceCreated
 * then attaches the preview to the SurfaceView and starts it, after which onPreviewFrame tries to
 * decode every frame. The text view keeps the last decoded text, so a later frame without a code
 * leaves it unchanged. onDestroy clears the frame callback before it stops and releases the
 * camera.
 */
package cn.com.fenlatro.sjjx.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: the camera's preview frames (NV21) are searched for a QR code, whose text is shown.
 */
public class CommonScan extends SchBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView    mtvTitle;
    private SurfaceView msvPreview;
    private TextView    mtvScanResult;
    private Camera      mCamera;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_scan);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_common_scan));
        msvPreview = findViewById(R.id.svPreview);
        mtvScanResult = findViewById(R.id.tvScanResult);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Camera.open() with no argument opens the first back-facing camera.
        mCamera = Camera.open();
        mCamera.setPreviewCallback(this);
        // The preview starts once the surface exists.
        msvPreview.getHolder().addCallback(this);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // setPreviewDisplay needs a surface that already exists, which is why the preview
            // starts here and not in initData.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame, so the buffer is read with the camera's current
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The Y plane of the NV21 frame is the luminance that zxing reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        // The crop covers the whole frame from (0, 0), without mirroring. For a 640x480 preview,
        // zxing reads the first 640*480 = 307200 bytes.
        try {
            // Preview callbacks run on the thread that opened the camera, here the UI thread, so
            // the text can be set directly.
            mtvScanResult.setText(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
        }
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared first, so no frame reaches onPreviewFrame while the camera is
        // being stopped and released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        // release frees the camera for other apps, and this Camera object can't be used after it.
        mCamera.release();
        super.onDestroy();
    }
}
