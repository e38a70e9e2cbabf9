/*
 * Stand-in for the phone's camera as the QR scanner sees it: the host has no camera, so the text
 * of the QR code held in front of it is handed to the callback that the app gave its
 * DecoratedBarcodeView (decodeContinuous), as the decoder does when it reads a code. The app's own
 * code takes it from there.
 */
package standin;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.util.ReflectionHelpers;

public final class Camera {

    private Camera() {
    }

    /** Shows the QR code with the text to the scanner on the activity's screen. */
    public static void showQr(Activity activity, String text) {
        DecoratedBarcodeView scanner = find(activity.getWindow().getDecorView());
        if (scanner == null) throw new IllegalStateException("No barcode scanner is on the screen");
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.getBarcodeView(), "callback");
        if (callback == null) throw new IllegalStateException("The barcode scanner is not decoding");
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static DecoratedBarcodeView find(View view) {
        // on the screen: shown and at least partly inside it (not a pager's page off to the side)
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof DecoratedBarcodeView) return (DecoratedBarcodeView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DecoratedBarcodeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
