/*
 * Robolectric tests for EmulatorDetector. The emulator answer is cached in the static
 * emulatorState, which the tests reset by reflection to force a fresh read of system properties.
 * The cloud-play checks depend on a config file in the parent of the app's external files
 * directory, or on the device model.
 */
package com.qihoo.gamecenter.sdk.common.cloudplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    @Test
    public void emulatorIsReadFromSystemPropertiesOnce() {
        // Resetting to 0 makes the next isEmulator call read the properties again, so a result
        // cached by an earlier test cannot leak in.
        ReflectionHelpers.setStaticField(EmulatorDetector.class, "emulatorState", 0);
        ShadowSystemProperties.override("ro.boot.hardware", "ludashi");
        assertTrue(EmulatorDetector.isEmulator());
        ShadowSystemProperties.override("ro.boot.hardware", "ranchu");
        // Still true after the property changes, which shows the first answer was cached.
        assertTrue(EmulatorDetector.isEmulator());

        ReflectionHelpers.setStaticField(EmulatorDetector.class, "emulatorState", 0);
        // After a reset, the changed property now reads as not an emulator.
        assertFalse(EmulatorDetector.isEmulator());
    }

    @Test
    public void cloudConfigAndHostFiles() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File config = new File(ctx.getExternalFilesDir("").getParentFile(), "apkinfos.json");
        assertEquals(config.getAbsolutePath(), EmulatorDetector.getCloudJsonPath(ctx));
        assertFalse(EmulatorDetector.hasCloudConfig(ctx));
        assertTrue(config.createNewFile());
        assertTrue(EmulatorDetector.hasCloudConfig(ctx));

        // With the flag true, an existing path alone makes it a cloud-play host. With the flag
        // false and no file, only setting the device model turns the answer true.
        assertTrue(EmulatorDetector.isCloudPlayHost(config.getAbsolutePath(), true));
        assertFalse(EmulatorDetector.isCloudPlayHost(config.getAbsolutePath() + ".none", false));
        ShadowBuild.setModel("haima_cloudplay_x1");
        assertTrue(EmulatorDetector.isCloudPlayHost(config.getAbsolutePath() + ".none", false));

        assertFalse(EmulatorDetector.isAvatarEnv());
    }
}
