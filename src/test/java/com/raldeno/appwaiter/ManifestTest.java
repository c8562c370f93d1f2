/*
 * Finds every concrete Activity class compiled under target/classes/com/raldeno/appwaiter and
 * checks that Robolectric's application package manager knows each one. Classes are found by
 * walking the class files, loaded by name, filtered to non-abstract Activity subclasses, then
 * looked up by component; every lookup that fails is gathered so one failure lists all of them.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyActivityOfTheAppIsDeclared() throws Exception {
        // Relative to the working directory, so the test expects to run from the module root after
        // compilation.
        Path classes = Paths.get("target/classes");
        List<String> undeclared = new ArrayList<String>();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        try (Stream<Path> files = Files.walk(classes.resolve("com/raldeno/appwaiter"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                // A "$" marks nested and anonymous classes, which are left out.
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                // "com/raldeno/appwaiter/main/X.class" becomes "com.raldeno.appwaiter.main.X".
                Class<?> type = Class.forName(name.replace(".class", "").replace('/', '.'));
                if (!Activity.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                    continue;
                }
                try {
                    packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Collected rather than thrown, so every missing class shows in one message.
                    undeclared.add(type.getName());
                }
            }
        }
        assertTrue("not in the manifest: " + undeclared, undeclared.isEmpty());
    }
}
