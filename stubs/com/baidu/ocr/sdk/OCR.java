/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr), run as "tesseract IMAGE stdout"
 * on a worker thread; each non-empty output line becomes one WordSimple. All three recognize
 * calls read the same way. initAccessTokenWithAkSk checks that tesseract runs ("tesseract
 * --version") instead of asking a server for a token; the keys are not looked at. Results and
 * errors (OCRError when tesseract is missing or fails, or the image is missing) are delivered on
 * the main looper.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OCR {

    private static final String TESSERACT = "tesseract";
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String version = execute(TESSERACT, "--version").trim();
                    int end = version.indexOf('\n');
                    deliverResult(listener, new AccessToken(end < 0 ? version : version.substring(0, end)));
                } catch (OCRError e) {
                    deliverError(listener, e);
                }
            }
        }, "ocr-token").start();
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener);
    }

    private void recognize(GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        final File image = params == null ? null : params.getImageFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (image == null || !image.isFile()) {
                        throw new OCRError("image file not found: " + image, null);
                    }
                    List<WordSimple> lines = new ArrayList<WordSimple>();
                    for (String line : execute(TESSERACT, image.getAbsolutePath(), "stdout").split("\n")) {
                        if (line.trim().length() > 0) {
                            lines.add(new WordSimple(line.trim()));
                        }
                    }
                    deliverResult(listener, new GeneralResult(lines));
                } catch (OCRError e) {
                    deliverError(listener, e);
                }
            }
        }, "ocr-recognize").start();
    }

    /** Runs the command and answers its standard output; OCRError when it cannot run or fails. */
    private static String execute(String... command) throws OCRError {
        File errors = null;
        try {
            errors = File.createTempFile("tesseract", ".err");
            Process process = new ProcessBuilder(command).redirectError(errors).start();
            process.getOutputStream().close();
            String out = read(process.getInputStream());
            int code = process.waitFor();
            if (code != 0) {
                throw new OCRError("tesseract failed (" + code + "): "
                        + read(new FileInputStream(errors)).trim(), null);
            }
            return out;
        } catch (IOException e) {
            throw new OCRError("tesseract could not run (is tesseract-ocr installed?): " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError("tesseract was interrupted", e);
        } finally {
            if (errors != null) {
                errors.delete();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static <T> void deliverResult(final OnResultListener<T> listener, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private static void deliverError(final OnResultListener<?> listener, final OCRError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
