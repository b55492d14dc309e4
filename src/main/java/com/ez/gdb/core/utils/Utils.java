package com.ez.gdb.core.utils;

import com.ez.internal.utils.Pair;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.IGraphRestrictionsLegendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class Utils {
    public static final String COPYRIGHT = "\n" +
            "\n" +
            "Licensed Materials - Property of Exemplar\n" +
            "5737-B16\n" +
            "© Copyright Exemplar Ltd. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Exemplar Ltd.\n" +
            "\n";

    public static final String ENV_SETTINGS_KEY = "env";

    /**
     * Convert the '|' separators used in OrientDB paths back to backslashes
     *
     * @param phrase
     * @return
     */
    public static String replaceCharacters(String phrase) {
        if (phrase != null) {
            // replaceAll takes regexes, so '|' is escaped and the replacement doubles the
            // backslash to emit one literal backslash per pipe.
            phrase = phrase.replaceAll("\\|", "\\\\");
        }
        return phrase;
    }

    /**
     * Convert backslashes to the '|' separator used in OrientDB paths
     *
     * @param phrase
     * @return
     */
    public static String convertToODBPath(String phrase) {
        if (phrase != null) {
            // Inverse of replaceCharacters: each single backslash becomes '|'; a null phrase is
            // returned unchanged.
            phrase = phrase.replaceAll("\\\\", "\\|");
        }
        return phrase;
    }

    /**
     * Create a StringBuilder from the provided collection
     * with the items separated by comma - prg sids for ex.
     * <pre>
     * SID1, SID2, SID3...etc
     * </pre>
     *
     * @param prgSids
     * @return
     */
    public static StringBuilder makeStringBuilder(Set prgSids) {
        return makeStringBuilder(prgSids, false);

    }

    /**
     * Same as {@link #makeStringBuilder(Set)}; when asString is set each item is surrounded by single quotes
     */
    public static StringBuilder makeStringBuilder(Set prgSids, boolean asString) {
        // Iteration order follows the set, so output order is only stable for ordered sets; an
        // empty set gives an empty builder and a null set throws.
        StringBuilder sbBackward = new StringBuilder();
        for (Object sid : prgSids) {
            if (sbBackward.length() > 0)
                sbBackward.append(", ");
            // Quoting wraps the value but does not escape quotes inside it; {1, 2} gives "'1',
            // '2'".
            if (asString)
                sbBackward.append(new StringBuilder("'").append(sid).append("'").toString());
            else
                sbBackward.append(sid);
        }
        return sbBackward;
    }

    /**
     * Split a "dataset|member" id into its dataset name and member (null when there is no member)
     */
    public static Pair<String, String> splitDSid(String dsid) {
        int indexOf = dsid.indexOf("|");
        // Requires a separator after the first character; "DS|MEM" gives ("DS", "MEM"), while
        // "|MEM" or "DS" return the whole id with a null member. Splits at the first '|' only, and
        // a null id throws.
        if (indexOf > 0) {
            String member = dsid.substring(indexOf + 1);
            String datasetName = dsid.substring(0, indexOf);
            return new Pair<String, String>(datasetName, member);
        }
        return new Pair<String, String>(dsid, null);
    }

    public static void addRestrictionMarkersToLegend(LegendPanel legend,
            Set<IGraphRestrictionsLegendInfo> restrictionTypesSetForLegend) {
        List<IGraphRestrictionsLegendInfo> restrictionTypesList = new ArrayList<IGraphRestrictionsLegendInfo>(
                restrictionTypesSetForLegend);
        // Sorted by label so legend entries appear in a stable alphabetical order regardless of
        // set iteration order; a null label would throw here.
        Collections.sort(restrictionTypesList, new Comparator<IGraphRestrictionsLegendInfo>() {
            public int compare(IGraphRestrictionsLegendInfo restrictType1, IGraphRestrictionsLegendInfo restrictType2) {
                return restrictType1.getLegendLabel().compareTo(restrictType2.getLegendLabel());
            }
        });

        for (IGraphRestrictionsLegendInfo restrictLegendInfo : restrictionTypesList) {
            legend.placeLegendEntry(restrictLegendInfo.getLegendImagePath(), restrictLegendInfo.getLegendLabel());
        }
    }
}
