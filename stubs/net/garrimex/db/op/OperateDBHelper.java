/*
 * Stand-in for the help-desk vendor SDK's store of operating FAQs (net.garrimex.db.op), not
 * served. The vendor keeps the ones it showed as sectionId|kmMainid|lastUpdateDate, with |true
 * once read; no help-desk data reaches this machine, so none are stored.
 */
package net.garrimex.db.op;

import java.util.ArrayList;

public class OperateDBHelper {
    public static ArrayList<String> getFlatOldOpFaqList() {
        return new ArrayList<>();
    }
}
