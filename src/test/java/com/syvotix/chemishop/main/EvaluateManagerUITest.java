/*
 * Tests the comment management screen. With store 1 it checks the mean-score grade, the first page
 * of comments and the full reply flow, where the reply dialog saves a reply that the reloaded list
 * and the stub server both show. With an unknown key it checks the empty view, and it also checks
 * an offline pull. The static helpers find a comment row by its user name among the laid-out rows,
 * and they return null while that row is not shown, which the polls treat as "not yet".
 */
package com.syvotix.chemishop.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.TestUtil;
import com.syvotix.chemishop.common.setting.UserSettings;
import com.syvotix.chemishop.pulltorefresh.PullToRefreshListView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The comments and a reply; store 1 of stubs/server/data.txt (all its comments). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // every comment row shows
public class EvaluateManagerUITest {

	/**
	 * With no key set in the rule, each test sets its own key before opening the screen.
	 */
	@Rule
	public final TestRule server = TestUtil.server(null);

	@Test
	public void listShowsGradeAndRowsAndAReplyAppearsAfterReload() throws Exception {
		UserSettings.setAccountKey(TestUtil.KEY1);
		final EvaluateManagerUI ui = TestUtil.open(EvaluateManagerUI.class); // as the home grid's "评价管理" opens it
		// The comments load asynchronously; the wait ends once 赵女士's row is laid out.
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(ui, "赵女士") != null;
			}
		});
		// the grade is the store's mean score; the first page holds 10 comments
		double sum = 0;
		int count = 0;
		// The expected grade is worked out from the stub server's own data: every store 1
		// comment's score is summed and counted.
		for (Map<String, String> comment : StubServer.rows("comment")) {
			if ("1".equals(comment.get("store_id"))) {
				sum += Double.parseDouble(comment.get("score"));
				count++;
			}
		}
		// The mean is rounded to one decimal under Locale.ROOT, so it is written with a point, and
		// then parsed back; for example a mean of 4.25 becomes 4.3 and is expected as "4.3分".
		float grade = Float.parseFloat(String.format(Locale.ROOT, "%.1f", sum / count));
		assertEquals(grade + "分", text(ui.findViewById(R.id.evaluate_top_grade)));
		// The rating bar holds a float, so it is compared with a 0.01 tolerance.
		assertEquals(grade, ((RatingBar) ui.findViewById(R.id.evaluate_top_ratingbar)).getRating(), 0.01f);
		// The adapter's count includes the pull-to-refresh list's header views, which are
		// subtracted to leave only the comment rows.
		assertEquals(10, list(ui).getAdapter().getCount() - list(ui).getHeaderViewsCount());
		View row = row(ui, "赵女士");
		assertEquals("服务很好，洗得很干净2", text(row.findViewById(R.id.comment_user_content)));
		assertEquals(View.GONE, row.findViewById(R.id.comment_shop_answer_layout).getVisibility());

		// The answer button starts the reply dialog activity, which is built from the intent it
		// was started with.
		row.findViewById(R.id.comment_shop_answer_but).performClick();
		final EvaluateDialogUI dialog = Robolectric.buildActivity(EvaluateDialogUI.class, TestUtil.next(ui)).setup().get();
		((EditText) dialog.findViewById(R.id.evaluate_input_content)).setText("谢谢，欢迎再来");
		dialog.findViewById(R.id.evaluate_but).performClick();
		// The row is looked up again inside the poll because the list reloads after the reply and
		// its old row views may no longer be shown.
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = row(ui, "赵女士");
				return dialog.isFinishing()
						&& row.findViewById(R.id.comment_shop_answer_layout).getVisibility() == View.VISIBLE;
			}
		});
		row = row(ui, "赵女士");
		assertEquals("谢谢，欢迎再来", text(row.findViewById(R.id.comment_shop_answer)));
		// Once a comment has a reply, its answer button is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.comment_shop_answer_but).getVisibility());
		// The stub server must now mark the comment as answered and store the reply text.
		Map<String, String> comment = TestUtil.row("comment", "member_name", "赵女士");
		assertEquals("1", comment.get("is_answer"));
		assertEquals("谢谢，欢迎再来", comment.get("store_answer"));
	}

	@Test
	public void unknownKeyLeavesTheListEmptyWithItsEmptyView() throws Exception {
		// An unknown key makes the load return no comments, and the screen shows its empty
		// container.
		UserSettings.setAccountKey("nosuchkey");
		final EvaluateManagerUI ui = TestUtil.open(EvaluateManagerUI.class);
		TestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ui.findViewById(R.id.evaluate_data_empty_container).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, list(ui).getAdapter().getCount() - list(ui).getHeaderViewsCount());
		// The grade's parent layout is hidden when there are no comments.
		assertEquals(View.GONE, ((View) ui.findViewById(R.id.evaluate_top_grade).getParent()).getVisibility());
	}

	@Test
	public void aPullWithoutNetworkEndsItsRefresh() throws Exception {
		UserSettings.setAccountKey(TestUtil.KEY1);
		final EvaluateManagerUI ui = TestUtil.open(EvaluateManagerUI.class);
		// The first load is awaited, so the offline pull does not overlap it.
		TestUtil.waitFor(() -> row(ui, "赵女士") != null);
		PullToRefreshListView refresh = (PullToRefreshListView) ui.findViewById(R.id.evaluate_pullrefreshview);
		TestUtil.assertOfflinePullEnds(refresh);
	}

	private static ListView list(EvaluateManagerUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.evaluate_pullrefreshview)).getRefreshableView();
	}

	/** The shown comment row of the user, or null. */
	private static View row(EvaluateManagerUI ui, String user) {
		ListView list = list(ui);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a comment_user_name view, such as header rows, give null here and
			// are skipped.
			View name = list.getChildAt(i).findViewById(R.id.comment_user_name);
			if (name != null && user.equals(text(name))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View view) {
		// Fails with a ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}
}
