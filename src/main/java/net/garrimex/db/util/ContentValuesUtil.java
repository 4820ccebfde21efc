/*
 * Turns server JSON objects into ContentValues rows for FAQ sections, subsections and entries, and
 * for operating sections and their FAQs; it also builds one row holding a raw bot response with
 * the current user, app and host. The JSON readers use optString and optInt, so absent keys give
 * "" or 0 instead of throwing. Each wraps its puts in a catch that returns whatever was put before
 * a failure, such as a null object. Operating FAQs also get an unread flag by comparing them
 * against the previously stored operating FAQ list.
 */
package net.garrimex.db.util;

import android.content.ContentValues;

import java.util.ArrayList;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;
import net.garrimex.db.op.OperateDBHelper;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.Styles;

import org.json.JSONObject;

public class ContentValuesUtil {
    /**
     * With hasSubSection true, the row describes the B-level section taken from the sectionB
     * fields and is flagged YES; otherwise it uses the top-level fields and an empty flag.
     */
    public static ContentValues getSectionValue(JSONObject jObject, boolean hasSubSection) {
        ContentValues values = new ContentValues();
        try {
            String sectionId = jObject.optString("sectionId");
            String sectionTitle = jObject.optString("sectionName");
            String subSectionId = jObject.optString("sectionBId");
            String subSectionTitle = jObject.optString("sectionBName");
            values.put("section_id", hasSubSection ? subSectionId : sectionId);
            values.put("section_title", hasSubSection ? subSectionTitle : sectionTitle);
            // A missing or non-numeric order is 0, so the row still gets its flag and file name.
            values.put("section_order", hasSubSection ? jObject.optInt("sectionBOrderNo") : jObject.optInt("orderNo"));
            values.put("has_sub_section", hasSubSection ? "YES" : "");
            values.put("faq_file_name", Const.FAQ_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }


    public static ContentValues getSubSectionValue(JSONObject jObject) {
        ContentValues values = new ContentValues();
        try {
            String subSectionId = jObject.optString("sectionId");
            String subSectionTitle = jObject.optString("sectionName");
            // The roles are swapped here: sectionBId becomes the parent section_id, the same id
            // getSectionValue stores for a YES row, while sectionId becomes sub_section_id.
            String sectionId = jObject.optString("sectionBId");
            values.put("section_id", sectionId);
            values.put("sub_section_id", subSectionId);
            values.put("sub_section_title", subSectionTitle);
            values.put("sub_section_order", jObject.optInt("orderNo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * sectionId comes from the caller, not from jObject, so each FAQ row is tied to whichever
     * section the caller is filling.
     */
    public static ContentValues getFaqContentValues(String sectionId, JSONObject jObject) {
        ContentValues faqValue = new ContentValues();
        try {
            faqValue.put("", jObject.optString("kmMainid"));
            faqValue.put("faq_display_id", jObject.optString(""));
            faqValue.put("faq_content_id", jObject.optString("kmContentId"));
            faqValue.put("section_id", sectionId);
            String title = jObject.optString("question");
            faqValue.put("faq_title", title);
            faqValue.put("faq_keywords", jObject.optString("keyWords"));
            faqValue.put("similar_questions", jObject.optString("similarQuestions"));
            faqValue.put("faq_content", jObject.optString("content"));
            // The content is stored twice: as received, and as returned by
            // Styles.getNoTemplateFaqContent for the same text.
            faqValue.put("faq_content_no_html", Styles.getNoTemplateFaqContent(jObject.optString("content")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return faqValue;
    }

    /**
     * Has no try block and reads UserProfile.USER_ID, Const.APP_ID and API.HOST_URL at call time,
     * so the row reflects whatever values they hold then.
     */
    public static ContentValues getElvaBotContentValues(long timeStamp, String elvaJson) {
        ContentValues elvaBotValues = new ContentValues();
        elvaBotValues.put("uid", UserProfile.USER_ID);
        elvaBotValues.put("app_id", Const.APP_ID);
        elvaBotValues.put("app_server", API.HOST_URL);
        elvaBotValues.put("time_stamp", timeStamp);

        elvaBotValues.put("raw_response", elvaJson);

        return elvaBotValues;
    }

    public static ContentValues getOperateSectionValue(JSONObject sectionObj) {
        ContentValues values = new ContentValues();
        try {
            String sectionId = sectionObj.optString("sectionId");
            String title = sectionObj.optString("sectionName");
            // Read as a string, so section_order here is text and "" when absent, unlike the int 0
            // that getSectionValue stores.
            String orderNo = sectionObj.optString("orderNo");

            values.put("section_id", sectionId);
            values.put("section_title", title);
            values.put("section_order", orderNo);

            values.put("operate_file_name", Const.OP_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    public static ContentValues getOperateFaqValue(String sectionId, JSONObject opContObj) {
        ContentValues faqValue = new ContentValues();
        try {
            // Put first, so if opContObj is null the catch returns a row holding only section_id.
            faqValue.put("section_id", sectionId);
            faqValue.put("", opContObj.optString("kmMainid"));
            faqValue.put("faq_title", opContObj.optString("question"));
            faqValue.put("faq_content", opContObj.optString("content"));
            faqValue.put("img_url", opContObj.optString("imgUrl"));
            faqValue.put("last_update_date", opContObj.optString("lastUpdateDate"));
            faqValue.put("unread_status", isOperateFaqStillUnread(sectionId, opContObj));//Determine whether the operating content is also unread
        } catch (Exception e) {
            e.printStackTrace();
        }
        return faqValue;
    }


    /**
     * Stored entries have the form sectionId|kmMainid|lastUpdateDate, optionally followed by |true.
     * @return 1 if no stored entry matches or the matching entry ends with "true";
     *         -1 if the stored list is empty or the matching entry does not end with "true"
     */
    private static int isOperateFaqStillUnread(String sectionId, JSONObject opContObj) {
        int result = 1;
        ArrayList<String> oldFaqList = OperateDBHelper.getFlatOldOpFaqList();
        if (!ListUtil.isListEmpty(oldFaqList)) {
            String newFaq = sectionId +
                    "|" +
                    opContObj.optString("kmMainid") +
                    "|" +
                    opContObj.optString("lastUpdateDate");
            // Only the first stored entry that starts with sectionId|kmMainid|lastUpdateDate
            // decides the result; for "5|a1|t9", a stored "5|a1|t9|true" gives 1 and a stored
            // "5|a1|t9" gives -1.
            for (String oldFaq : oldFaqList) {
                if (oldFaq.startsWith(newFaq)) {
                    if (oldFaq.endsWith("true")) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                    break;
                }
            }
        } else {
            // When ListUtil.isListEmpty reports the stored list empty the result is -1, whereas a
            // non-empty list without a match keeps the initial 1.
            result = -1;
        }

        return result;
    }

}
