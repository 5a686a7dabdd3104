/*
 * Feeds a QR code to LHCodeScanActivity as a synthetic camera frame and checks what MainActivity
 * does with each decoded text. frame encodes the text with ZXing into a luminance-only NV21
 * buffer. scan taps the scan button, starts the scanner from the intent MainActivity asked for
 * with request code 1, gives it a blank frame and then the code frame, and passes the scanner's
 * result back to MainActivity. The test covers a link to the site, a foreign link that raises a
 * dialog, and plain text.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsatix.smallassistant.phone.activity.LHCodeScanActivity;
import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.ScanResultActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Job 20: a code scanned from a camera frame, and where MainActivity takes its text. */
public class ScanTest extends AppTest {

	/** A camera preview frame (NV21) of the given size that shows a QR code of text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The matrix has the frame's own size, so each matrix cell maps to exactly one pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is a full-size Y plane followed by interleaved V and U at quarter size,
		// width*height*3/2 bytes in all; 640 by 480 gives 307200 Y bytes plus 153600 chroma bytes.
		// Only Y is written here, and the chroma bytes stay 0.
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark cells become luminance 0 and light cells 255, the contrast a luminance
				// decoder reads.
				nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	/** Scans text from the action bar's scan button and hands the result to MainActivity. */
	private static void scan(MainActivity main, String text) throws Exception {
		tap(main.mCustomAcitonView.findViewWithTag(R.drawable.codescan));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		// Clears the started-activity queue held by the application shadow before the scanner
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LHCodeScanActivity scanner = start(LHCodeScanActivity.class, request.intent);
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A frame of zero bytes holds no code, so the scanner must keep running; only the second
		// frame may finish it.
		scanner.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
		assertTrue(!scanner.isFinishing());
		scanner.onPreviewFrame(frame(text, size.width, size.height), camera);
		assertTrue(scanner.isFinishing());
		// receiveResult hands the scanner's result code and intent to MainActivity's
		// onActivityResult for the request matched by its intent.
		shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void aSiteLinkOpensTheInfoAnotherLinkAsksAndTextIsShown() throws Exception {
		MainActivity main = launch();
		scan(main, "http://bang.school.example/a/b/c/d/1003.html");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(StepActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1003", info.getStringExtra("info_id"));

		// A link off the site asks first, and the positive button opens it with ACTION_VIEW.
		scan(main, "http://www.example.org/news");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/news", browser.getDataString());
		// naming the site in its query does not make a link the site's own
		scan(main, "http://www.example.org/?from=school.example");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		// The negative button then closes the dialog, which started nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Text that is not a link opens ScanResultActivity, which shows it unchanged.
		scan(main, "今天下午三点开会");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ScanResultActivity result = next(main, ScanResultActivity.class);
		assertEquals("今天下午三点开会", ((android.widget.TextView) result.findViewById(R.id.scan_text_info)).getText().toString());
	}
}
