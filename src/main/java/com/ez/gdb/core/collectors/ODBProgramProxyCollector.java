package com.ez.gdb.core.collectors;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.Utils;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.model.PrgOrIncludeWithPathInput;
import com.ez.report.application.ui.collectors.ProgramInputsFactory4Wizard;
import com.orientechnologies.orient.core.exception.ODatabaseException;
import com.tinkerpop.blueprints.impls.orient.OrientElement;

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
 * ODB Data collector for Program Proxy objects
 * 
 *
 */
public class ODBProgramProxyCollector extends ODBAbstractCollector {

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$


    private static final Logger L = LoggerFactory.getLogger(ODBProgramProxyCollector.class);


    /**
     * Query for fetching existing programs.
     */
    public static final String EXISTINGPROGRAM_QUERY = new StringBuilder("select @rid.asString() as proxyRid, name, sid, type, $p.full as path from ") //$NON-NLS-1$
            .append(" ProgramProxy ") //$NON-NLS-1$
            .append("\nlet $p = out('ProxyFor')[0].out('SourceInfo')[0], $a = out('Ancestor') ") //$NON-NLS-1$
            .append("\nwhere aliasType = 0 and (type = 1 or type = 2 or type = 8 or type = 3 or type = 10 or type = 11 or type = 13) and $a.size() = 0 ") //$NON-NLS-1$
            .append(MARKER_AND).append(" ") //$NON-NLS-1$
            .append(" limit ").append(LIMIT).append(" FETCHPLAN in_*:-2 out_*:-2 ").toString(); //$NON-NLS-1$

    /**
     * Available images for wizard filters;
     */
    private List<ImageObj4Wizard> availableImages;


    @Override
    public List doCollect(boolean withFilters, Set<String> apps, String prjName, IProgressMonitor pMonitor) throws Exception {

        SubMonitor monitor = SubMonitor.convert(pMonitor, 150);

        monitor.setTaskName(Messages.getString(ODBProgramProxyCollector.class, "collectingData.taskName")); //$NON-NLS-1$
        //clean image and wizard selection
        if (availableImages != null) {
            availableImages.clear();
        }
        List<BaseMainframeResource4GUI> resources = new ArrayList<>(); 
        try {
            Map<String, PrgOrIncludeWithPathInput> names = new HashMap<>();
            Set<Integer> availableTypesForFilters = new HashSet<Integer>();
            monitor.worked(100);
            long start = System.currentTimeMillis();
            // Uses a single fixed query; unlike ODBProgramCollector, no other query can be
            // supplied.
            processQuery(EXISTINGPROGRAM_QUERY, resources , names, availableTypesForFilters, monitor.newChild(50) );

            L.debug("endODBPrgCollector {}ms", (System.currentTimeMillis() - start)); //$NON-NLS-1$
            L.debug("resources size in wizard {}", resources.size()); //$NON-NLS-1$
            ProgramInputsFactory4Wizard factory = ProgramInputsFactory4Wizard.getInstance();
            // Unlike ODBProgramCollector, this calls the overload without the boolean argument.
            availableImages = factory.buildAvailableImagesFromTypes(availableTypesForFilters);
        } catch (ODatabaseException e) {
            L.error("odb connection error", e); //$NON-NLS-1$
        }
        return resources;
    }

    /**
     * Processes a query page by page until a page returns fewer than LIMIT records, and fills the resources object list 
     * @param queryToExec query to be executed
     * @param resources array of resource objects 
     * @param names array of names
     * @param availableTypesForFilters types available for filters
     * @param monitor
     */
    private void processQuery(String queryToExec, List<BaseMainframeResource4GUI> resources,
            Map<String, PrgOrIncludeWithPathInput> names, 
            Set<Integer> availableTypesForFilters,
            SubMonitor monitor) {
        // Paging starts from BEGIN_RID. Each full page of 10000 rows leads to another query that
        // begins after the last proxyRid.
        String rid = BEGIN_RID;
        boolean next = true;
        while (next && !monitor.isCanceled()) {
            String partialQuery = queryToExec.replace(MARKER_AND, (rid != null ? new StringBuilder(" and @rid > ").append(rid).toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // EXISTINGPROGRAM_QUERY has no MARKER, so for it only the MARKER_AND replacement has
            // an effect.
            partialQuery = partialQuery.replace(MARKER, (rid != null ? new StringBuilder(" where @rid > ").append(rid).append(" ").toString() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            super.setPartialQuery(partialQuery);
            Iterable<OrientElement> results = super.getResults();
            //create objects and get back rid
            rid = createObjects(results, resources, names, availableTypesForFilters, monitor.newChild(50));
            if (rid == null) {
                next = false;
            }
        } 
    }

    /**
     * Creates objects from the returned list of results, iterates the records and add in the data needed 
     * for creating a proxy object for ProgramProxy objects.
     * @param results OrientDB graph returned objects 
     * @param resources list of resources filled in this method
     * @param names list of names available in query
     * @param availableTypesForFilters types identified in the query 
     * @param pMonitor
     * @return the rid of the last record, or null if there are no more records to fetch or the monitor was cancelled
     */
    private String createObjects(Iterable<OrientElement> results,
            List<BaseMainframeResource4GUI> resources,
            Map<String, PrgOrIncludeWithPathInput> names,
            Set<Integer> availableTypesForFilters,
            IProgressMonitor pMonitor) {
        SubMonitor monitor = SubMonitor.convert(pMonitor, 10);
        String proxyRidId = null;
        int count = 0;    
        for (OrientElement element : results) {
            if (monitor.isCanceled()) {
                return null;
            }

            proxyRidId = element.getProperty("proxyRid"); //$NON-NLS-1$

            Integer sqlID = element.getProperty("sid"); //$NON-NLS-1$
            String name = element.getProperty("name"); //$NON-NLS-1$
            Integer programType = element.getProperty("type"); //$NON-NLS-1$

            String path = element.getProperty("path"); //$NON-NLS-1$
            // Proxies without ProxyFor or SourceInfo give a null path, which is kept as null
            // rather than passed to replaceCharacters.
            if (path != null)
                path = Utils.replaceCharacters(path);
            //add in images
            availableTypesForFilters.add(programType);
            PrgOrIncludeWithPathInput prgInput = new PrgOrIncludeWithPathInput(name, programType, sqlID, path, proxyRidId);
            // add in odb rid
            prgInput.setOdbRID(proxyRidId);
            resources.add(new BaseMainframeResource4GUI(prgInput));
            // The first input with a given name stays in the map. Later duplicates mark both it
            // and themselves to display the path.
            if (names.containsKey(name)) {
                names.get(name).displayPath(true);
                prgInput.displayPath(true);
            } else {
                names.put(name, prgInput);
            }
            count++;    
        }  
        // A short page means there are no more rows, so null ends the loop in processQuery.
        if (count < LIMIT) {
            proxyRidId = null;
        }
        return proxyRidId;
    }	

    public List<ImageObj4Wizard> getAvailableImages() {
        return this.availableImages; 
    }	
}
