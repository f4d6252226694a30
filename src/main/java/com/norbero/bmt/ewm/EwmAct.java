/*
 * Opens the back camera on resume and releases it on pause or when the surface goes away, and
 * feeds every preview frame through onPreviewFrame into decodeFrame. decodeFrame runs the zxing QR
 * reader over the luminance plane and hands any decoded text to onText. onText takes the first
 * address matching MAC, stores it through bind, sets the result and opens the confirmation screen.
 * The flags hasSurface, previewing and done are shared by these paths. The preview starts only
 * once both the camera and the surface exist, whichever arrives first, and done blocks any further
 * opening or decoding after a successful bind.
 */
package com.norbero.bmt.ewm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.main.BLEOkAct;
import com.norbero.bmt.tools.Constant;
import com.norbero.bmt.tools.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫描蓝牙卡二维码：相机预览的每一帧（NV21）交给 zxing 识别，二维码里的蓝牙地址加入已绑定的蓝牙卡
 * （LocalStorage "bleMac"），然后以 Constant.RESULT 返回；其它内容提示后继续扫描。
 */
public class EwmAct extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Lets onRequestPermissionsResult tell the camera request apart from replies that belong to
     * the base class.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * A reader's address with ':' between the six bytes, e.g. "AA:BB:CC:DD:EE:FF".
     */
    private static final Pattern MAC = Pattern.compile("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");

    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Read when the preview starts; until then it is null, and onPreviewFrame drops the frames.
     */
    private Camera.Size previewSize;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera starts the preview only
     * while it is true, and otherwise surfaceCreated starts it later.
     */
    private boolean hasSurface;
    /**
     * True from a successful startPreview until closeCamera, so the preview is never started twice
     * and stopPreview is called only on a running preview.
     */
    private boolean previewing;
    /**
     * Set once an address is bound; after that openCamera returns at once and decodeFrame drops
     * frames, so the bind and finish run a single time even if more frames are queued.
     */
    private boolean done;
    /**
     * One reader serves every frame and is reset after each decode.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ewm);
        initTitle(getResources().getString(R.string.ewm_title));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER spends more time on each frame to find codes that are small or at an angle.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        holder = ((SurfaceView) findViewById(R.id.surface)).getHolder();
        holder.addCallback(this);
        // When the permission is missing, the openCamera call from onResume returns early, and the
        // grant reply opens the camera instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Releases the camera before the activity stops being in front; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty result array, as when the request is cancelled, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.getShortToastByString(this, "没有相机权限，无法扫描二维码");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the back camera once the permission is there; the preview starts as soon as the
     * surface exists. Without a camera the screen stays with a toast.
     */
    private void openCamera() {
        if (camera != null || done || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera and throws when
            // the camera is busy or fails; both cases end at the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            ToastUtils.getShortToastByString(this, "没有可用的相机");
            return;
        }
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // Frames arrive at this size, and onPreviewFrame passes it to decodeFrame as the width
            // and height.
            previewSize = camera.getParameters().getPreviewSize();
            // The screen is portrait; the frames themselves stay in the sensor's orientation,
            // which the QR reader does not mind.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            ToastUtils.getShortToastByString(this, "相机启动失败");
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the frame callback first, so no frame is delivered for a camera that is about
            // to be released.
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewSize != null) {
            decodeFrame(data, previewSize.width, previewSize.height);
        }
    }

    /**
     * Decodes one preview frame (NV21: the first width*height bytes are the luminance) and acts on
     * the text it holds.
     *
     * @return true when the frame held a reader's address and it was bound
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        // The luminance plane alone needs width*height bytes; for example, a 640x480 frame needs
        // at least 307200, and a shorter array is rejected before zxing reads it.
        if (done || data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return false;
        }
        String text;
        try {
            // Crops nothing and mirrors nothing: the whole frame is scanned as delivered.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            text = result.getText();
        } catch (ReaderException e) {
            // No QR code in this frame.
            return false;
        } finally {
            // Runs whether or not a code was found, so nothing from this frame carries into the
            // next decode.
            reader.reset();
        }
        return onText(text);
    }

    private boolean onText(String text) {
        // find() accepts an address embedded in longer text, and only the first match is used.
        Matcher m = MAC.matcher(text);
        if (!m.find()) {
            ToastUtils.getShortToastByString(this, "不是蓝牙卡二维码");
            return false;
        }
        // Set before the camera is closed, so frames already queued are ignored by decodeFrame.
        done = true;
        closeCamera();
        // Upper-casing makes "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" the same entry for the
        // duplicate check in bind.
        bind(m.group().toUpperCase());
        setResult(Constant.RESULT);
        startActivity(new Intent(this, BLEOkAct.class).putExtra(Constant.OBJ, 0));
        finish();
        return true;
    }

    /**
     * Adds the address to the bound readers kept under "bleMac", once.
     */
    private void bind(String mac) {
        // The stored list is held as a serialized string; a null result starts an empty list
        // instead.
        List<String> bleList = (List<String>) ObjectTools.getObject(LocalStorage.getInstance(this).getString(Constant.BLEMAC, ""));
        ArrayList<String> bindList = new ArrayList<>();
        if (bleList != null) {
            bindList.addAll(bleList);
        }
        // Writes only when the address is new, so scanning the same card twice leaves the stored
        // list unchanged.
        if (!bindList.contains(mac)) {
            bindList.add(mac);
            LocalStorage.getInstance(this).putString(Constant.BLEMAC, ObjectTools.saveObject(bindList));
        }
    }

    @Override
    public void refreshView(BaseBean bean) {
    }
}
