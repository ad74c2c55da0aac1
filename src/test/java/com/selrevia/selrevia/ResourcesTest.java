/*
 * Checks the app's packaged resources under Robolectric, which loads them from the app's manifest
 * and resource tables. Every test reads through the shared Application and its Resources fields.
 * It covers the manifest's label, icon and theme, reflection over every id in R, fixed colour,
 * integer and string values, drawable and raw file loading, and theme attributes. getId reads each
 * reflected id for the loops.
 */
package com.selrevia.selrevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  /**
   * JUnit builds a new instance for each test, so these fields are read fresh every time.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void appLoadsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("com.selrevia.selrevia", app.getPackageName());
    assertEquals("Selrevia", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyIdResolvesToItsTypeAndName() {
    int count = 0;
    // Each nested class of R, such as R.color, must match the type name Resources reports for its
    // ids.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // Non-int fields, such as int[] arrays, are skipped because they are not single ids.
        if (field.getType() != int.class) continue;
        int id = getId(field);
        assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
        // Entry names may hold dots that R turns into underscores; for example, the style
        // Dialog.Theme becomes the field Dialog_Theme.
        assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
        count++;
      }
    }
    // The total is pinned, so adding or removing any resource means updating this number.
    assertEquals(982, count);
  }

  @Test
  public void valuesHoldWhatTheirNamesSay() {
    assertEquals(Color.rgb(0x80, 0x80, 0x80), res.getColor(R.color.gray, null));
    assertEquals(Color.rgb(0xAD, 0xD8, 0xE6), res.getColor(R.color.light_blue, null));
    assertEquals(Color.WHITE, res.getColor(R.color.white, null));
    assertEquals(Color.WHITE, res.getColor(R.color.ic_launcher_background, null));
    assertEquals(Color.WHITE, res.getColor(R.color.iconBackground, null));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("Selrevia", res.getString(R.string.app_name));
    assertEquals("", res.getString(R.string.RNB_GOOGLE_PLAY_LICENSE_KEY));
    assertEquals("", res.getString(R.string.google_api_key));
  }

  @Test
  public void everyImageLoads() {
    // Only the drawable and mipmap classes are walked, because their ids can be passed to
    // getDrawable.
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getDeclaredFields()) {
        if (field.getType() == int.class) {
          assertNotNull(field.getName(), res.getDrawable(getId(field), null));
        }
      }
    }
    // the art taken from npm is the real icon, not the blank placeholder
    assertTrue(res.getDrawable(
        R.drawable.node_modules_reactnavigation_elements_lib_module_assets_backicon, null)
        .getIntrinsicHeight() > 1);
  }

  @Test
  public void rawFilesOpen() throws Exception {
    // try-with-resources closes each raw stream even when an assertion fails.
    try (InputStream in = res.openRawResource(R.raw.keep)) {
      assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<resources"));
    }
    try (InputStream in = res.openRawResource(
        R.raw.node_modules_reactnativevectoricons_ionicons_fonts_ionicons)) {
      assertArrayEquals(new byte[] {0, 1, 0, 0}, in.readNBytes(4));
    }
  }

  @Test
  public void themesApplyOverPlatformParents() {
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.SplashTheme, true);
    TypedValue background = new TypedValue();
    // With resolveRefs set to false, data keeps the referenced resource id instead of following
    // it, which is why it can be compared with R.drawable.splash_screen.
    assertTrue(splash.resolveAttribute(android.R.attr.windowBackground, background, false));
    assertEquals(R.drawable.splash_screen, background.data);

    Resources.Theme dialog = res.newTheme();
    dialog.applyStyle(R.style.Dialog_Theme, true);
    TypedArray floating = dialog.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
    assertTrue(floating.getBoolean(0, false));
    // Each TypedArray is recycled once its value has been read.
    floating.recycle();

    Resources.Theme appTheme = res.newTheme();
    appTheme.applyStyle(R.style.AppTheme, true);
    TypedArray noTitle = appTheme.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle});
    assertTrue(noTitle.getBoolean(0, false));
    noTitle.recycle();
  }

  /**
   * R fields are static, so getInt takes a null receiver. An access failure is rethrown as an
   * AssertionError, which fails the test without adding throws clauses to its callers.
   */
  private static int getId(Field field) {
    try {
      return field.getInt(null);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }
}
