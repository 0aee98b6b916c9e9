package it.com.sylalix.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

/** The home ranking rows, as HomeChildFragment builds them from weibo/allList. */
public class HomeListBeanTest {

    private static String page(int n) {
        StringBuilder sb = new StringBuilder("{\"success\":1,\"data\":[");
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(',');
            sb.append("{\"id\":\"").append(i).append("\",\"uid\":\"7\",\"vid\":\"0\",\"furl\":\"f\",\"content\":\"w")
                    .append(i).append("\",\"comment_count\":\"0\",\"tb\":\"0\",\"weibo_id\":\"").append(i)
                    .append("\",\"cover\":\"c\",\"eventid\":\"0\",\"user\":{\"uid\":\"7\",\"nickname\":\"n\"}}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void firstPageHasThreeTopRowsThenPairs() {
        ArrayList<CampaignBean> rows = HomeListBean.getFirstHomeLists(page(8));
        assertEquals(6, rows.size());
        assertEquals("w2", ((HomeListBean) rows.get(2)).getListBean1().getContent());
        assertNull(((HomeListBean) rows.get(2)).getListBean2());
        HomeListBean pair = (HomeListBean) rows.get(3);
        assertEquals("w3", pair.getListBean1().getContent());
        assertEquals("w4", pair.getListBean2().getContent());
        assertEquals("n", pair.getListBean1().getUser().getNickname());
        HomeListBean last = (HomeListBean) rows.get(5);
        assertEquals("w7", last.getListBean1().getContent());
        assertNull(last.getListBean2());
    }

    @Test
    public void laterPagesPairFromTheStartAndContinuePositions() {
        ArrayList<CampaignBean> rows = HomeListBean.getHomeLists(7, page(3));
        assertEquals(2, rows.size());
        assertEquals(8, ((HomeListBean) rows.get(0)).getListBean1().getPosition());
        assertEquals(10, ((HomeListBean) rows.get(1)).getListBean1().getPosition());
    }

    @Test
    public void aFailedAnswerGivesNoRows() {
        assertNull(HomeListBean.getFirstHomeLists("{\"success\":0,\"message\":\"x\"}"));
    }
}
