package remotedata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.storage.FileStorage;
import promise.Promise;
import remote.areas.RectButton;

/**
 * One remote's package as kept in storage: the folder "<name>/" with remote.json (the image size,
 * each button's name, Pronto code and rectangle, and for AC remotes the display rectangle),
 * remote.png (the image the buttons lie on) and icon.png (the thumbnail). Empty until load.
 */
public class RemotePackage {
    public static final String LAYOUT_FILE = "remote.json";
    public static final String IMAGE_FILE = "remote.png";
    public static final String ICON_FILE = "icon.png";

    private final String name;
    private final FileStorage storage;
    private Bitmap image;
    private int width;
    private int height;
    private Rect display = new Rect();
    /**
     * These start empty, not null, so callers can read them before a load and after a failed first
     * load.
     */
    private List<RectButton> buttons = Collections.emptyList();
    private Map<String, String> codes = Collections.emptyMap();

    public RemotePackage(String name, FileStorage storage) {
        this.name = name;
        this.storage = storage;
    }

    public String getName() {
        return name;
    }

    /**
     * The storage key of the package's remote.json.
     */
    public String getSource() {
        return name + "/" + LAYOUT_FILE;
    }

    /**
     * Reads the layout at the source key and the image beside it; rejects when either is missing
     * or unreadable. Settles before returning.
     */
    public Promise<RemotePackage> load(String source) {
        Promise.PromiseBuilder<RemotePackage> builder = Promise.builder();
        try {
            JSONObject layout = new JSONObject(readText(openKey(source)));
            // The folder keeps its trailing slash: "tv1/remote.json" gives "tv1/", so the image is
            // read from "tv1/remote.png". A source with no slash gives "", and the image is then
            // looked up by its bare file name.
            String folder = source.substring(0, source.lastIndexOf('/') + 1);
            InputStream imageData = openKey(folder + IMAGE_FILE);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(imageData);
            } finally {
                // The stream is closed even when decoding throws.
                imageData.close();
            }
            // decodeStream returns null instead of throwing on data it can't decode, so this turns
            // that case into a rejection.
            if (bitmap == null) {
                throw new IOException("Unreadable image in " + folder);
            }
            List<RectButton> areas = new ArrayList<>();
            Map<String, String> buttonCodes = new HashMap<>();
            JSONArray list = layout.getJSONArray("buttons");
            for (int i = 0; i < list.length(); i++) {
                JSONObject button = list.getJSONObject(i);
                JSONArray rect = button.getJSONArray("rect");
                areas.add(new RectButton(button.getString("name"), rect.getInt(0), rect.getInt(1),
                        rect.getInt(2), rect.getInt(3)));
                // A button without "code" still gets its area, and getCode returns null for it.
                if (button.has("code")) {
                    // A repeated button name keeps the code of its last entry.
                    buttonCodes.put(button.getString("name"), button.getString("code"));
                }
            }
            JSONArray panel = layout.optJSONArray("display");
            if (panel != null) {
                // The layout gives the display as [x, y, width, height], while Rect takes left,
                // top, right, bottom: [10, 20, 100, 40] gives Rect(10, 20, 110, 60).
                display = new Rect(panel.getInt(0), panel.getInt(1),
                        panel.getInt(0) + panel.getInt(2), panel.getInt(1) + panel.getInt(3));
            }
            width = layout.getInt("width");
            height = layout.getInt("height");
            // Buttons, codes and image are replaced only after width and height have been read, so
            // a failed load keeps the previous ones.
            buttons = areas;
            codes = buttonCodes;
            image = bitmap;
            builder.resolve(this);
        } catch (IOException | JSONException e) {
            builder.reject(e);
        }
        return builder.promise;
    }

    private InputStream openKey(String key) throws FileNotFoundException {
        InputStream in = storage.open(key);
        // Storage reports a missing key as null. Turning that into FileNotFoundException lets load
        // reject through its one catch.
        if (in == null) {
            throw new FileNotFoundException(key);
        }
        return in;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All the bytes are gathered first and decoded once, so a multi-byte UTF-8 character
            // split across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The stored thumbnail, or null when the package has none.
     */
    public InputStream openIcon() {
        return storage.open(name + "/" + ICON_FILE);
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Width of the layout; button and display rectangles are in these units.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The AC display area, empty for remotes without one.
     */
    public Rect getDisplay() {
        return display;
    }

    public List<RectButton> getButtons() {
        return buttons;
    }

    /**
     * Returns null for a button whose code the package leaves out.
     */
    public String getCode(String buttonName) {
        return codes.get(buttonName);
    }
}
