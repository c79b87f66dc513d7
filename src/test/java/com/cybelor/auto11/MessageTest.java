/*
 * A Robolectric test of the message centre. It opens the categories from the home screen, reads
 * each row's texts and opens a category's messages. It then opens one message's web page and the
 * settings, and resumes the categories to check that the category read lost its unread count. row
 * turns a list position into the texts of its view, or an empty list while the position is not
 * loaded yet.
 */
package com.cybelor.auto11;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.message.activity.MessageActivity;
import com.cybelor.auto11.message.activity.MessageCategoryActivity;
import com.cybelor.auto11.profile.activity.SettingMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message categories with unread counts, a category's messages, the settings. */
public class MessageTest extends AppTestCase {

    @Test
    public void readingACategoryDropsItsUnreadCount() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.home_msg_btn).performClick();
        org.robolectric.android.controller.ActivityController<MessageCategoryActivity> screen = Robolectric
                .buildActivity(MessageCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MessageCategoryActivity categories = screen.get();
        ListView list = (ListView) categories.findViewById(R.id.message_category_listview);
        waitUntil("categories", () -> list.getAdapter().getCount() == 3);
        // Each row reads as name, latest title, time and unread count; the first category has 2
        // unread.
        assertEquals("[系统通知, 新车礼包待领取, 2024-05-02 10:00:00, 2]", row(list, 0).toString());
        assertEquals("[优惠活动, 春季保养优惠, 2024-04-20 08:00:00, 1]", row(list, 2).toString());

        list.performItemClick(null, 0, 0);
        MessageActivity messages = follow(categories, MessageActivity.class);
        ListView messageList = (ListView) messages.findViewById(R.id.message_listview);
        waitUntil("messages", () -> row(messageList, 1).contains("新车礼包待领取"));
        assertTrue(row(messageList, 1).toString(), row(messageList, 1).contains("新车礼包待领取"));
        assertTrue(row(messageList, 2).contains("账户安全提醒"));
        messageList.performItemClick(null, 1, 1);
        ActivityInfo page = (ActivityInfo) shadowOf(messages).getNextStartedActivity().getSerializableExtra("activity_info");
        assertEquals(backend.origin() + "/web/newcar.html", page.getmActivityURL());
        messages.findViewById(R.id.title_rightBtn).performClick();
        follow(messages, SettingMessageActivity.class);

        // back on the categories, the category read has no unread count left
        screen.pause().resume();
        // The first row drops from four texts to three once its unread count is gone, while the
        // third row keeps its count of 1.
        waitUntil("counts", () -> row(list, 0).size() == 3);
        assertEquals("[优惠活动, 春季保养优惠, 2024-04-20 08:00:00, 1]", row(list, 2).toString());
    }

    private static List<String> row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Positions beyond the adapter's count give an empty list instead of failing, so waits can
        // poll before the list fills.
        return position < adapter.getCount() ? texts(adapter.getView(position, null, list)) : new ArrayList<>();
    }
}
