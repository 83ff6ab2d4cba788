/*
 * Checks the patch manager with real jar files. patchFile writes a jar that holds only a patch
 * manifest, and addPatch takes three files in mixed order. loadedNames reads the manager's private
 * patch set by reflection to see which patches were kept and in what order. The same manager is
 * then initialised again, first with the same app version and then with a new one, to check that
 * kept patch files are reread or deleted.
 */
package com.alipay.euler.andfix.patch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatchManagerTest {

    private File patchFile(File dir, String file, String name, String created) throws Exception {
        File f = new File(dir, file);
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(f));
        jar.putNextEntry(new ZipEntry("META-INF/PATCH.MF"));
        // The last header needs its own line end, or java.util.jar.Manifest does not read it.
        jar.write(("Manifest-Version: 1.0\nPatch-Name: " + name + "\nCreated-Time: " + created
                + "\nPatch-Classes: com.netease.caipiao.Fix_CF\n\n").getBytes("UTF-8"));
        jar.close();
        return f;
    }

    @SuppressWarnings("unchecked")
    private List<String> loadedNames(PatchManager manager) throws Exception {
        Field field = PatchManager.class.getDeclaredField("mPatchs");
        field.setAccessible(true);
        List<String> names = new ArrayList<String>();
        // Iterating the set gives the order the manager keeps, which is what the order assertions
        // compare.
        for (Patch p : (Set<Patch>) field.get(manager)) {
            names.add(p.getName());
        }
        return names;
    }

    @Test
    public void patchesAreKeptInCreationOrderAndABadFileIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File downloads = app.getCacheDir();
        PatchManager manager = PatchManager.getInstance();
        // The version string given here decides, on later init calls, whether kept patch files
        // stay.
        manager.init(app, "3.2.0", "caipiao");

        // The newer patch goes in first and the older one last, so an older-then-newer result can
        // only come from the created times; the unreadable c.apatch must leave no entry.
        manager.addPatch(patchFile(downloads, "b.apatch", "newer", "16 Dec 2016 10:00:00 GMT").getPath());
        File bad = new File(downloads, "c.apatch");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not a patch".getBytes("UTF-8"));
        out.close();
        manager.addPatch(bad.getPath());
        manager.addPatch(patchFile(downloads, "a.apatch", "older", "15 Dec 2016 10:00:00 GMT").getPath());
        assertEquals(java.util.Arrays.asList("older", "newer"), loadedNames(manager));

        // On the next start the same version reads the kept files again; a new version removes them.
        manager.init(app, "3.2.0", "caipiao");
        assertEquals(java.util.Arrays.asList("older", "newer"), loadedNames(manager));
        manager.init(app, "3.3.0", "caipiao");
        // assertArrayEquals fails on a null array, so the apatch directory must still exist, only
        // emptied.
        assertArrayEquals(new File[0], new File(app.getFilesDir(), "apatch").listFiles());
    }
}
