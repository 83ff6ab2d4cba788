/*
 * Reads the description once when built and keeps each name's rectangle as texture coordinates. It
 * divides pixel positions by the bitmap's own size, so a picture padded by BitmapConform keeps its
 * regions on the original pixels. Regions are looked up by name when drawing.
 */
package com.jalvatia.glsurfaceView.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** The named pictures of one texture, from lines "name x y width height" (pixels of the original picture). */
public class TextureAtlas {
    private final Texture texture;
    private final Map<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

    public TextureAtlas(InputStream description, Texture texture) {
        this.texture = texture;
        // Example: x 64 and width 32 in a 256-wide bitmap give u1 0.25 and u2 0.375.
        float w = texture.getWidth();
        float h = texture.getHeight();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(description, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                // Lines without exactly five fields are skipped, and a later line with the same
                // name replaces the earlier one.
                if (f.length == 5) {
                    float x = Float.parseFloat(f[1]), y = Float.parseFloat(f[2]);
                    regions.put(f[0], new TextureRegion(texture, x / w, y / h,
                            (x + Float.parseFloat(f[3])) / w, (y + Float.parseFloat(f[4])) / h));
                }
            }
            reader.close();
        } catch (IOException e) {
            // After a read failure there are no regions, so findRegion gives null and Plane.draw
            // skips them.
            regions.clear();
        }
    }

    public TextureRegion findRegion(String name) {
        // Null for a name the description did not list.
        return regions.get(name);
    }

    public void disposed() {
        regions.clear();
        // The texture only forgets its GL id, so it is loaded again the next time it is bound.
        texture.dispose();
    }
}
