/*
 * Loads dataset names from the DSName class in pages of LIMIT rows and turns each distinct dsid
 * into a BaseMainframeResource4GUI wrapping a MultipleVSAMInput. doCollect runs inside the
 * inherited collect, which opens the graph before it and releases it after. It picks one of two
 * query templates and puts an "@rid >" condition for the last record id into the MARKER_AND
 * placeholder. It then runs the query through setPartialQuery and getResults and hands the rows to
 * createObjects, which returns the record id to resume after, or null to stop. The set of seen
 * dsid values is shared across pages, so each name is added once.
 */
package com.ez.gdb.core.collectors;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.Utils;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.mainframe.model.dataset.MultipleVSAMInput;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.orientechnologies.orient.core.exception.ODatabaseException;
import com.tinkerpop.blueprints.impls.orient.OrientElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collector for dataset data inside ODB database.
 * 
 *
 */
public class ODBDatasetCollector extends ODBAbstractCollector {

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$


    private static final Logger L = LoggerFactory.getLogger(ODBDatasetCollector.class);

    /**
     * Keeps non-instream, non-library names, temporary ones included; MARKER_AND sits right after
     * where because the paging condition it becomes ends in "and" and must precede the fixed
     * filters.
     */
    private final String QUERY_WITH_TEMP = new StringBuilder("select @rid.asString() as dsrid, dsid, sid from DSName") //$NON-NLS-1$
                                            .append("\n\twhere ").append(MARKER_AND).append(" ") //$NON-NLS-1$ //$NON-NLS-2$
                                            .append("\t\t\tisInstream = 'false' and isLib = 'false'") //$NON-NLS-1$
                                            .append("\tlimit ").append(LIMIT).toString(); //$NON-NLS-1$

    /**
     * Same as QUERY_WITH_TEMP, but it also drops rows with isTemp = 'true'.
     */
    private final String QUERY_WITHOUT_TEMP = new StringBuilder("select @rid.asString() as dsrid, dsid, sid from DSName") //$NON-NLS-1$
                                                .append("\n\twhere ").append(MARKER_AND).append("\t\t\tisLib = 'false' and isTemp = 'false' and isInstream = 'false'") //$NON-NLS-1$ //$NON-NLS-2$
                                                .append("\tlimit ").append(LIMIT).toString(); //$NON-NLS-1$

    /**
     * When true, temporary datasets are left out whatever the displayTemporaryDatasets preference
     * says.
     */
    private boolean excludeTempDs = false;

    /**
     * Empty constructor
     */
    public ODBDatasetCollector(){

    }

    /**
     * Constructor with excludeTempDs
     * @param excludeTempDs
     */
    public ODBDatasetCollector(boolean excludeTempDs) {
        this.excludeTempDs = excludeTempDs;
    }

    @Override
    public List doCollect(boolean useFilters, Set apps, String prjName, IProgressMonitor pMonitor) throws Exception {
        SubMonitor monitor = SubMonitor.convert(pMonitor, 500);
        monitor.setTaskName(Messages.getString(ODBDatasetCollector.class, "collectingData.taskName")); //$NON-NLS-1$

        List<BaseResourceInput4GUI> resources = new ArrayList<>(); 
        try {
            boolean next = true;
            String rid = BEGIN_RID;
            Set<String> namesWithMember = new HashSet<>();

            long start = System.currentTimeMillis();

            // Temporary datasets are shown only if the constructor did not exclude them and the
            // preference is set; either one alone turns them off.
            boolean displayTempDatasets = !excludeTempDs && PreferenceUtils.getPreferenceStore().getBoolean("displayTemporaryDatasets"); //$NON-NLS-1$

            final String query = displayTempDatasets ? QUERY_WITH_TEMP : QUERY_WITHOUT_TEMP;
            // Keyset paging: the first pass uses BEGIN_RID, so the condition reads "@rid > #-1:-1"
            // and matches from the first record; each later pass resumes after the last rid of the
            // previous page.
            while (next && !monitor.isCanceled()) {
                String partialQuery = query.replace(MARKER_AND,(rid != null ? new StringBuilder(" @rid > ").append(rid).append(" and ").toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                super.setPartialQuery(partialQuery);
                Iterable<OrientElement> results = super.getResults();
                rid = createObjects(resources, namesWithMember, results, monitor.newChild(10));
                if (rid == null) {
                    next = false;
                }
            } 
            L.debug("endODBDatasetCollector {}ms", (System.currentTimeMillis() - start));  //$NON-NLS-1$
            L.debug("dataset in wizard size: {}", resources.size() );    //$NON-NLS-1$
        } catch (ODatabaseException e) {
            L.error("odb connection error", e); //$NON-NLS-1$
            // Rethrown after logging so the caller sees the failure; collect still releases the
            // graph in its finally block.
            throw e;
        }
        return resources;
    } 

    /**
     * Adds one resource per dsid not yet in namesWithMember and returns the rid of the last row
     * read when the page was full, so doCollect fetches again; returns null when the page held
     * fewer than LIMIT rows or the monitor was cancelled.
     */
    protected String createObjects(List<BaseResourceInput4GUI> resources, Set<String> namesWithMember,
            Iterable<OrientElement> results, IProgressMonitor pMonitor) {
        MultipleVSAMInput inpt = null;
        SubMonitor monitor = SubMonitor.convert(pMonitor, 100);
        int count = 0;    
        String ridId = null;
        for (OrientElement elem : results) {
            if (monitor.isCanceled()) {
                return null;
            }
            count++;
            //get properties
            ridId = elem.getProperty("dsrid"); //$NON-NLS-1$    
            String nameWithMember = elem.getProperty("dsid"); //$NON-NLS-1$

            // The set comes from doCollect, so a dsid already added on an earlier page is skipped
            // here too.
            if (!namesWithMember.contains(nameWithMember)) {
                Integer id = elem.getProperty("sid"); //$NON-NLS-1$
                //create the resource
                //pair with name and optionally a member
                Pair<String,String> pair = Utils.splitDSid(nameWithMember);
                // Utils.splitDSid gives the dataset name and an optional member; a missing member
                // becomes an empty string.
                String memberName = pair.getSecond() == null ? "" : pair.getSecond(); //$NON-NLS-1$
                String dsname = pair.getFirst();
                inpt = new MultipleVSAMInput(dsname, memberName, id, null);

                BaseMainframeResource4GUI guiInpt = new BaseMainframeResource4GUI(inpt);
                resources.add(guiInpt);
                namesWithMember.add(nameWithMember);
            }
        }
        // Every row read counts, duplicates included, so a page of 10000 rows asks for another
        // page while 9999 ends the loop; if exactly 10000 rows exist, the next query returns none,
        // count stays 0 and paging stops.
        if (count < LIMIT) {
            ridId = null;
        }
        return ridId;
    }

    /**
     * Datasets build no image filters, so this returns null.
     */
    public List getAvailableImages() {
        return null;
    } 

}
