/*
 * Loads program records from the graph database in pages of LIMIT rows and turns each into a
 * PrgOrIncludeWithPathInput wrapped in a BaseMainframeResource4GUI. The query comes from setQuery,
 * or PLI_PROGRAM_WITH_VARIABLE_QUERY when none was set. doCollect runs inside the inherited
 * collect, puts the paging condition into the query's marker, runs it through setPartialQuery and
 * getResults, and lets createObjects build the inputs and return where to resume. While paging it
 * gathers the program types seen and at the end turns them into the image list that
 * getAvailableImages returns, so that list reflects the latest collect. Names seen more than once
 * have their paths displayed so entries with equal names can be told apart.
 */
package com.ez.gdb.core.collectors;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.Utils;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.model.PrgOrIncludeWithPathInput;
import com.ez.report.application.ui.collectors.ProgramInputsFactory4Wizard;
import com.orientechnologies.orient.core.exception.ODatabaseException;
import com.tinkerpop.blueprints.impls.orient.OrientElement;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collector for programs in an ODB database.
 * 
 *
 */
public class ODBProgramCollector extends ODBAbstractCollector {

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$


    private static final Logger L = LoggerFactory.getLogger(ODBProgramCollector.class);

    /**
     * Query for fetching programs with variable definitions
     */
    private static final String PROGRAM_WITH_VARIABLE_QUERY = new StringBuilder().append("select @RID.asString() as prgrid, name, sid, type, $a.full as path ") //$NON-NLS-1$
            .append("\n from Program ").append(" let $a = out('SourceInfo')[0] where type = 1 and $a.hasVarDef = true ") //$NON-NLS-1$ //$NON-NLS-2$
            .append(MARKER_AND).append(" ") //$NON-NLS-1$
            .append(" limit ").append(LIMIT).toString(); //$NON-NLS-1$

    /**
     * Query for fetching PL/I programs with variable definitions
     */
    private static final String PLI_PROGRAM_WITH_VARIABLE_QUERY = new StringBuilder().append("select @RID.asString() as prgrid, name, sid, type, $a.full as path ") //$NON-NLS-1$
            .append("\n from Program ").append(" let $a = out('SourceInfo')[0] where (type = 2) and $a.hasVarDef = true ") //$NON-NLS-1$ //$NON-NLS-2$
            .append(MARKER_AND).append(" ") //$NON-NLS-1$
            .append(" limit ").append(LIMIT).toString(); //$NON-NLS-1$

    /**
     * Query for fetching existing programs.
     */
    public static final String PROGRAM_EXISTENT_QUERY = new StringBuilder().append("select @RID.asString() as prgrid, name, sid, type, ") //$NON-NLS-1$ 
            .append(" $s.full as path, $a.sid as ancsid, $a.name as ancname ")
            .append(" from Program ")
            .append(" let $s = out('SourceInfo')[0], $a = in('ProxyFor')[0].out('Ancestor')[0]") //$NON-NLS-1$
            .append(" where (type = 1 or type = 2 or type = 3 or type = 10) ").append(MARKER_AND).append(" ") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" limit ").append(LIMIT).toString();        //$NON-NLS-1$

    /**
     * Query for fetching assigned programs.
     * 
     */
    public static final String ASS_PROGRAMS_CHILDREN_QUERY2 = "select $b.@rid.asString() as prgrid , $b.name as name,  $b.sid as sid , $b.type as type, $b.out('SourceInfo')[0].full as path from programproxy "
            + " let $b = in('Ancestor').out('ProxyFor')[0] where aliasType = 0 and sid in list(?) ";

    /**
     * Query for fetching PROGRAMPROXY_CHILDREN_QUERY
     */
    public static final String PROGRAMPROXY_CHILDREN_QUERY = "select ifnull(out('ProxyFor')[0], @rid).asString() as prgrid, name, sid, type, "
            + " $p.full as path, $a.sid as ancsid, $a.name as ancname "
            + " from ProgramProxy "
            + "\n let $a = out('Ancestor')[0], $p = out('ProxyFor')[0].out('SourceInfo')[0] "
            + " where aliasType = 0 and ( type = 15 or type = 16 or type = 1 ) ";
    
    /**
     * Query Sid condition for PROGRAMPROXY_CHILDREN_QUERY
     */
    public static final String PROGRAMPROXY_CHILDREN_QUERY_SID_CONDITION = " $a.sid in list(?) ";
    
    /**
     * Query for fetching EXISTINGPROGRAMPROXY_CHILDREN_QUERY
     */
    public static final String EXISTINGPROGRAMPROXY_CHILDREN_QUERY = "select ifnull(out('ProxyFor')[0], @rid).asString() as prgrid, name, sid, type, "
    		+ " $p.full as path, $a.sid as ancsid, $a.name as ancname "
    		+ " from ProgramProxy "
    		+ "\n let $a = out('Ancestor')[0], $p = out('ProxyFor')[0].out('SourceInfo')[0] "
    		+ " where aliasType = 0 and ( type = 15 or type = 16 or type = 1 )  and  $a.sid in list(?) and sid<>-1";
    
    /**
     * Query for actual collection.
     */
    private String query;

    /**
     * Available images for wizard filters;
     */
    private List<ImageObj4Wizard> availableImages;

    /**
     * Sets the query to be executed.
     * @param query
     */
    public void setQuery(String query) {
        // The query given here replaces the default on every later collect; doCollect pages only
        // by replacing MARKER_AND (placed after an existing where condition) or MARKER (placed
        // where no where clause exists), so a query needs one of them to move past its first page.
        this.query = query;
    }

    @Override
    public List doCollect(boolean withFilters, Set<String> apps, String prjName, IProgressMonitor pMonitor) throws Exception {

        // 150 units in all: 100 are marked done before any query runs, and each page then asks for
        // a child of 50.
        SubMonitor monitor = SubMonitor.convert(pMonitor, 150);

        monitor.setTaskName(Messages.getString(ODBProgramCollector.class, "collectingData.taskName")); //$NON-NLS-1$
        //clean image and wizard selection
        if (this.availableImages != null) {
            // Empties the list handed out earlier by getAvailableImages, so a holder of it sees no
            // stale types while this collect runs; a new list is assigned once paging ends.
            availableImages.clear();
        }
        List<BaseMainframeResource4GUI> resources = new ArrayList<>(); 
        try {
            String queryToExec = null;
            // A null query falls back to the PL/I query, which keeps only type 2 programs whose
            // source info has variable definitions.
            if (query != null)
                queryToExec = query;
            else
                queryToExec = PLI_PROGRAM_WITH_VARIABLE_QUERY;
            boolean next = true;
            String rid = BEGIN_RID;
            // Shared across pages: holds the first input seen for each name so later inputs with
            // the same name can flag it.
            Map<String, PrgOrIncludeWithPathInput> names = new HashMap<>();
            Set<Integer> availableTypesForFilters = new HashSet<Integer>();
            monitor.worked(100);
            long start = System.currentTimeMillis();
            while (next && !monitor.isCanceled()) {
                // MARKER_AND becomes " and @rid > <rid>" and MARKER becomes " where @rid > <rid>
                // "; starting from BEGIN_RID, the first page matches from the first record and
                // each later page resumes after the rid returned by createObjects.
                String partialQuery = queryToExec.replace(MARKER_AND, (rid != null ? new StringBuilder(" and @rid > ").append(rid).toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                partialQuery = partialQuery.replace(MARKER, (rid != null ? new StringBuilder(" where @rid > ").append(rid).append(" ").toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                super.setPartialQuery(partialQuery);
                Iterable<OrientElement> results = super.getResults();
                rid = createObjects(results, resources,
                        names, availableTypesForFilters,
                        monitor.newChild(50));
                if (rid == null) {
                    next = false;
                }
            } 
            L.debug("endODBPrgCollector {}ms", (System.currentTimeMillis() - start)); //$NON-NLS-1$
            L.debug("resources size in wizard {}", resources.size()); //$NON-NLS-1$
            ProgramInputsFactory4Wizard factory = ProgramInputsFactory4Wizard.getInstance();
            // Built only after paging ends, from every type seen on any page.
            this.availableImages = factory.buildAvailableImagesFromTypes(availableTypesForFilters, true);
        } catch (ODatabaseException e) {
            L.error("odb connection error", e); //$NON-NLS-1$
            // Rethrown after logging; collect still releases the graph, and the image list stays
            // cleared.
            throw e;
        }
        return resources;
    }

    /**
     * Builds one input per vertex row and records its type for the image filters. Returns the
     * prgrid of the last vertex row when the page had LIMIT vertex rows, or null when it had fewer
     * or the monitor was cancelled.
     */
    private String createObjects(Iterable<OrientElement> results,
            List<BaseMainframeResource4GUI> resources,
            Map<String, PrgOrIncludeWithPathInput> names,
            Set<Integer> availableTypesForFilters,
            IProgressMonitor pMonitor) {
        SubMonitor monitor = SubMonitor.convert(pMonitor, 10);
        String ridId = null;
        int count = 0;    
        for (OrientElement element : results) {
            if (monitor.isCanceled()) {
                return null;
            }
            // Rows that are not vertices are skipped and do not count toward the LIMIT check.
            if (element instanceof OrientVertex) {
                ridId = element.getProperty("prgrid"); //$NON-NLS-1$
                String name = element.getProperty("name"); //$NON-NLS-1$
                Integer sqlID = element.getProperty("sid"); //$NON-NLS-1$
                String path = Utils.replaceCharacters(element.getProperty("path")); //$NON-NLS-1$
                Integer programType = element.getProperty("type"); //$NON-NLS-1$

                //add in images
                availableTypesForFilters.add(programType);
                PrgOrIncludeWithPathInput prgInput = new PrgOrIncludeWithPathInput(name, programType, sqlID, path, ridId);
                // add in odb rid
                prgInput.setOdbRID(ridId);
                // Ancestor sid and name are read only for types 15, 16 and 1, the types
                // PROGRAMPROXY_CHILDREN_QUERY selects; that query and PROGRAM_EXISTENT_QUERY
                // provide the ancsid and ancname columns.
                if(programType == 15 || programType == 16 ||  programType == 1) {
                	prgInput.setAncestorDBId(element.getProperty("ancsid")); //$NON-NLS-1$
                	prgInput.setAncestorName(element.getProperty("ancname")); //$NON-NLS-1$
                }
                resources.add(new BaseMainframeResource4GUI(prgInput));
                count++;  
                // Example: a second PAYROLL row flags both the stored first PAYROLL input and
                // itself to display their paths; a third flags the first again and itself, so
                // every copy ends up showing its path.
                if (names.containsKey(name)) {
                    names.get(name).displayPath(true);
                    prgInput.displayPath(true);
                } else {
                    names.put(name, prgInput);
                }
            }    
        }  
        // With LIMIT 10000, a page of 10000 vertex rows continues from its last rid, while any
        // smaller page ends paging.
        if (count < LIMIT) {
            ridId = null;
        }
        return ridId;
    }	

    /**
     * Returns null until a collect has finished without a database error; afterwards it returns
     * the images for the types found in the latest collect.
     */
    public List<ImageObj4Wizard> getAvailableImages() {
        return this.availableImages; 
    }	
}
