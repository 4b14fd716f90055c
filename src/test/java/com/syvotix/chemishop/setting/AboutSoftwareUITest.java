/*
 * Opens the about screen through startActivty and checks the shown version name, then that the
 * protocol button starts the agreement screen, whose text must equal the server's agreement HTML
 * rendered to plain text.
 */
package com.syvotix.chemishop.setting;

import static com.syvotix.chemishop.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The version name, then the agreement the server serves at index/member_ment. */
@RunWith(RobolectricTestRunner.class)
public class AboutSoftwareUITest {

	@Rule
	public final TestRule server = TestUtil.server(null);

	@Test
	public void showsTheVersionAndOpensTheAgreementText() throws Exception {
		AboutSoftwareUI about = TestUtil.open(AboutSoftwareUI.class, AboutSoftwareUI::startActivty);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_software_version)).getText().toString());

		about.findViewById(R.id.protocol).performClick();
		Intent intent = TestUtil.next(about);
		assertEquals(UserAgreementUI.class.getName(), intent.getComponent().getClassName());
		UserAgreementUI agreement = Robolectric.buildActivity(UserAgreementUI.class, intent).setup().get();
		final TextView text = (TextView) agreement.findViewById(R.id.user_agreement_text);
		// The expected text goes through the same Html.fromHtml, so tags and entities compare as
		// they are shown.
		final String expected = Html.fromHtml(StubServer.rows("agreement").get(0).get("html")).toString();
		// Waits for the agreement to load before comparing the full text.
		waitFor(() -> text.getText().length() > 0);
		assertEquals(expected, text.getText().toString());
	}
}
