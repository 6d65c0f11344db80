/*
 * Covers book comments end to end against a stub server: the comment summary on the detail screen,
 * the paged list of all comments, and the posting screen's checks. It also covers the outcomes of
 * a post: accepted, held for review, or failed. setUp starts the proxied server and creates a bare
 * host activity to initialise the database, which BookDataManager needs for the local book record.
 * The two publish helpers open the posting screen, set stars and text, and press submit. Callers
 * then wait and read toasts, results and what the server stored. The server starts with 2 comments
 * on PAID, which later counts build on.
 */
package com.ixvovel.b02.sgybqks.ui;

import static com.ixvovel.b02.sgybqks.ui.BookDetailActivityTest.PAID;
import static com.ixvovel.b02.sgybqks.ui.BookDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	private StoreServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// The bare activity exists only to give DataBase and BookDataManager a context.
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens the posting screen the way the comment buttons do, with the book id and version "1".
	 */
	private PulishiCommentActivity publish(int stars, String text) {
		return publish(new Intent(RuntimeEnvironment.getApplication(), PulishiCommentActivity.class)
				.putExtra("id", PAID).putExtra("version", "1"), stars, text);
	}

	/**
	 * The rating is set before the text and the submit click, so the screen reads both values at
	 * submit time.
	 */
	private PulishiCommentActivity publish(Intent intent, int stars, String text) {
		PulishiCommentActivity p = Robolectric.buildActivity(PulishiCommentActivity.class, intent).setup().get();
		((RatingBar) p.findViewById(R.id.ratingBar1)).setRating(stars);
		((EditText) p.findViewById(R.id.editText2)).setText(text);
		p.findViewById(R.id.right_btn).performClick();
		return p;
	}

	@Test
	public void detailShowsTopCommentsAndReloadsAfterAPost() throws Exception {
		String uid = BookDetailActivityTest.login(server);
		// downloaded in full: the detail offers "我要评论"
		Book local = new Book();
		local.mBookID = PAID;
		local.state = 1;
		BookDataManager.createNewBook(host, local);
		BookDetailActivity detail = BookDetailActivityTest.open(PAID);
		// The summary counts the 2 comments the server already holds on PAID.
		assertEquals("全部2条评论...", text(detail, R.id.textView_all_comments));
		assertEquals(2, ((ListView) detail.findViewById(R.id.listView_comment)).getAdapter().getCount());
		detail.findViewById(R.id.all_comment_layout).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookAllCommentsActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(PAID, all.getStringExtra("id"));
		assertEquals("我要评论", all.getStringExtra("text_btn"));

		// Because the book is stored locally with state 1, this button starts the posting screen
		// here.
		detail.findViewById(R.id.Button_free_read).performClick();
		Intent post = shadowOf(detail).getNextStartedActivity();
		PulishiCommentActivity p = publish(post, 3, "江南的夜色写得真好，值得一读。");
		AppStart.settle(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		Map<String, String> c = server.comments(PAID).get(0);
		// The star count is sent doubled: 3 stars become level 6.
		assertEquals("6", c.get("level"));
		assertEquals(uid, c.get("userId"));
		assertEquals("13800000001", c.get("nickName"));

		// Feeding result 200 back to the detail screen makes it reload the comments and the
		// rating.
		shadowOf(detail).receiveResult(post, 200, null);
		AppStart.settle(1500);
		assertEquals("全部3条评论...", text(detail, R.id.textView_all_comments));
		assertEquals(3, ((ListView) detail.findViewById(R.id.listView_comment)).getAdapter().getCount());
		// (10 + 8 + 6) / 3 = 8 of 10
		assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getRating(), 0.01);
		assertEquals("更新时间：2024-03-02 10:00:00", text(detail, R.id.textView_update));
	}

	@Test
	public void allCommentsArePagedAndReaderMayComment() throws Exception {
		String uid = BookDetailActivityTest.login(server);
		// Ten more comments, posted straight to the server, bring PAID to 2 + 10 = 12.
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("shelfId", "3");
			p.put("bookId", PAID);
			p.put("userId", uid);
			p.put("comments", "第" + i + "条评论，写得很好看。");
			p.put("starLevel", "8");
			HttpManager.postDataToUrl("http://reader.example:8080/alliance/front/comments/addComments", p);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAllCommentsActivity.class)
				.putExtra("id", PAID).putExtra("version", "1").putExtra("text_btn", "我要评论");
		BookAllCommentsActivity a = Robolectric.buildActivity(BookAllCommentsActivity.class, intent).setup().get();
		AppStart.settle(1000);
		// The first page holds 9 of the 12.
		assertEquals(9, a.bookCommentsAdapter.getCount());
		ListView list = (ListView) a.findViewById(R.id.listView);
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		// The last row of the header/footer wrapper is the load-more footer. It is built and
		// clicked directly so that no layout is needed.
		wrapper.getView(wrapper.getCount() - 1, null, list).performClick();
		AppStart.settle(1000);
		// One more page brings in the other 3, making 12.
		assertEquals(12, a.bookCommentsAdapter.getCount());

		// The comment button shows because the screen was opened with "text_btn".
		assertEquals(View.VISIBLE, a.findViewById(R.id.comment_btn).getVisibility());
		a.findViewById(R.id.comment_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PulishiCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PAID, next.getStringExtra("id"));
	}

	@Test
	public void postingChecksLoginLengthAndStars() throws Exception {
		// When the user is not logged in, the post stops at the login check and opens
		// LoginActivity.
		PulishiCommentActivity p = publish(3, "江南的夜色写得真好，值得一读。");
		assertEquals("请先登录再评论", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		BookDetailActivityTest.login(server);
		// "太短了" has 3 characters, under the 10-character minimum.
		p = publish(3, "太短了");
		assertEquals("评论至少10字, 最多140字!", ShadowToast.getTextOfLatestToast());
		// Empty text gets its own message rather than the length message.
		p = publish(3, "");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		AppStart.settle(500);
		// None of the refused posts reached the server, so it still holds only its 2 seeded
		// comments.
		assertEquals(2, server.comments(PAID).size());

		// no stars: the bar keeps at least one, sent as 2
		p = publish(0, "江南的夜色写得真好，值得一读。");
		AppStart.settle(1000);
		// The bar keeps at least one star, so the level sent is 1 × 2 = 2.
		assertEquals("2", server.comments(PAID).get(0).get("level"));
	}

	@Test
	public void aCommentMayAwaitReview() throws Exception {
		BookDetailActivityTest.login(server);
		// In review mode the server accepts a post but does not list it yet.
		server.reviewComments(true);
		PulishiCommentActivity p = publish(5, "江南的夜色写得真好，值得一读。");
		AppStart.settle(1000);
		assertEquals("提交成功，您的评论需要管理员审核。", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(p).getResultCode());
		// The comment count stays at 2 even though the post was accepted.
		assertEquals(2, server.comments(PAID).size());
	}

	@Test
	public void aFailedPostClosesItsLoadingDialog() throws Exception {
		BookDetailActivityTest.login(server);
		System.setProperty("http.proxyPort", "1"); // the request fails: nothing listens there
		publish(4, "江南的夜色写得真好，值得一读。");
		AppStart.settle(1000);
		assertEquals("评论失败,请重试。", ShadowToast.getTextOfLatestToast());
		// The loading dialog opened for the post is dismissed on failure as well as on success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
