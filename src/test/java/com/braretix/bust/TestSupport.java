package com.braretix.bust;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared test plumbing: starts the stand-in server once per JVM on an empty data folder (unless
 * one runs already outside, as for the launcher), writes test data into it, and runs the paused
 * main looper until a condition holds.
 */
public final class TestSupport {

    static {
        try {
            if (!Boolean.getBoolean("standin.external")) {
                File data = Files.createTempDirectory("standin-data").toFile();
                StandInServer.start(data, new File(System.getProperty("standin.keystore")), "changeit");
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestSupport() {
    }

    /** Replaces the node at path on host with the given JSON (null deletes it). */
    public static void put(String host, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/" + path + ".json").openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError("PUT " + host + "/" + path + " answered " + c.getResponseCode());
            }
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException ignored) {
                // a view that is not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns single quotes into double ones, so that test JSON reads easily in Java strings. */
    public static String q(String json) {
        return json.replace('\'', '"');
    }

    /** Whether each of the texts is shown under root. */
    public static boolean shows(View root, String... texts) {
        return texts(root).containsAll(java.util.Arrays.asList(texts));
    }

    /** The view of the fragment of the given type; throws (and waitFor retries) until it is there. */
    public static View page(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new IllegalStateException(type + " not hosted");
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
