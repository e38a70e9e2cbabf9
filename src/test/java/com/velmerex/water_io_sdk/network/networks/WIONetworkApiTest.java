/*
 * Exercises the account, stored-data and image calls of WIONetwork.Api against the server that
 * Host.install starts. Each call reports to an Answer, which keeps the last body or bitmap and the
 * status code so the test can assert after waiting. The steps depend on their order. A login first
 * fails while the server is stopped, then registration and login share a user id, a stored data
 * item is read back, and an uploaded PNG comes back at its scaled size.
 */
package com.velmerex.water_io_sdk.network.networks;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.interfaces.OnResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Host;

/**
 * Native graphics mode gives Bitmap creation, PNG compression and decoding real pixel data, which
 * the size checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WIONetworkApiTest {

    /** The last answer a call brought its caller: the body (or image) and the status code. */
    static class Answer implements OnResult<JsonObject>, OnResultData<Bitmap, Uri> {
        /**
         * Holds a JsonObject, a Bitmap or, after an error, the request string, so callers must
         * cast it to match the call they made.
         */
        Object body;
        int code;

        @Override
        public void onSuccess(JsonObject obj, String request, int responseCode) {
            body = obj;
            code = responseCode;
        }

        @Override
        public void onSuccess(Bitmap obj, Uri data, String request, int responseCode) {
            body = obj;
            code = responseCode;
        }

        @Override
        public void onError(String request, int responseCode) {
            body = request;
            code = responseCode;
        }

        /**
         * Reads a string from the nested body object of a JSON answer, and fails with a
         * ClassCastException if the last answer was a bitmap or an error.
         */
        String field(String name) {
            return ((JsonObject) body).getAsJsonObject("body").get(name).getAsString();
        }
    }

    @Test
    public void accountDataAndImageCallsReachTheServerAndAnswerTheCaller() throws Exception {
        WIONetwork.Api api = new WIONetwork.Api();
        // while the server cannot be reached, the first call still answers its caller
        Host.install().stop();
        Answer unreached = new Answer();
        api.appLogin("new.user@factory.test", "secret-1", unreached);
        Host.waitSeconds(2);
        // The caller still gets an answer, with code -2, rather than being left waiting.
        assertEquals(-2, unreached.code);

        // Calling install again starts a server that answers for the rest of the test.
        Host.install();
        Host.waitSeconds(1);

        Answer registered = new Answer();
        api.appRegister("new.user@factory.test", "secret-1", true, registered);
        Host.waitSeconds(2);
        Answer loggedIn = new Answer();
        api.appLogin("new.user@factory.test", "secret-1", loggedIn);
        Host.waitSeconds(2);
        assertEquals(200, loggedIn.code);
        // Login after registration returns the same user_id, which ties both calls to one account.
        assertEquals(registered.field("user_id"), loggedIn.field("user_id"));

        JsonObject item = new JsonObject();
        item.addProperty("name", "bottle_color");
        item.addProperty("value", "blue");
        // The store call's own answer is not checked, because the read-back below shows the value
        // arrived.
        api.storeDataItem(item, new Answer());
        Host.waitSeconds(1);
        Answer read = new Answer();
        api.getStoredData("bottle_color", read);
        Host.waitSeconds(1);
        assertEquals("blue", read.field("value"));

        // A 640 × 320 bitmap is twice as wide as it is tall, so its longer side is the width.
        Bitmap photo = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(ModuleApp.getContext().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Answer uploaded = new Answer();
        api.uploadImage(Uri.fromFile(file), uploaded);
        Host.waitSeconds(1);
        assertEquals(200, uploaded.code);
        Answer downloaded = new Answer();
        api.downloadImage(downloaded);
        Host.waitSeconds(1);
        // the upload was brought down to 512 pixels on its longer side
        assertEquals(512, ((Bitmap) downloaded.body).getWidth());
        // Scaling 640 down to 512 is a factor of 0.8, so the height of 320 becomes 256.
        assertEquals(256, ((Bitmap) downloaded.body).getHeight());
    }
}
