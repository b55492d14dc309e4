package com.ez.gdb.core.utils;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.internal.PasswordUtils;
import com.orientechnologies.orient.client.remote.OServerAdmin;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * common orientdb connections routines
 */
public class ConnectionUtils
{
    public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "Licensed Materials - Property of Exemplar\n" + //$NON-NLS-1$
            "5737-B16\n" + //$NON-NLS-1$
            "© Copyright Exemplar Ltd. 2003, 2022.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Exemplar Ltd." + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "\n"; //$NON-NLS-1$
    
    private static final Logger L = LoggerFactory.getLogger(ConnectionUtils.class);
    
    public static final String CLIENT_SSL_ENABLED = "com.ibm.ad.client.ssl.enabled";
    
    /**
     * check the graphDB connection based on the provided connection, user and pass
     *
     * @param connection
     * @param user
     * @param pass
     * @return true if the connection could be opened
     */
    public static boolean checkConnection(String connection, String user, String pass)
    {
        boolean connOk = false;
        OServerAdmin server = null;
        
        try
        {
            // Succeeds only if connect returns without throwing; any failure, including errors, is
            // logged and reported as false rather than propagated.
            server = new OServerAdmin(connection).connect(user, pass);
            connOk = true;
        }
        catch(Throwable t)
        {
            L.error("while testing orientdb connection {} for user {}", connection, user, t);
        }
        finally
        {
            // Null when the constructor or connect threw, so close runs only on an admin that was
            // actually created.
            if(server != null)
            {   // close the server!
                server.close();
            }
        }
        
        return connOk; 
    }
    
    /**
     * build the graphDB connection environment
     * 
     * @param prjName - the current used project name
     * 
     * @return - graphDB connection environment as a properties bag
     * <pre>
     * 
     * gdb:
     *  gdb.connection - connection string to the graphDB Server (localhost for ex.)
     *  gdb.user - user name to be used to connect the orientDB server
     *  gdb.pass - user pass to be used to connect the orientDB server
     *  db       - schema name to be used
     * </pre>
     */
    public static Properties getODBSettings(String prjName)
    {
        DynamicPreferencesService srv = (DynamicPreferencesService) ServiceUtils.getService(DynamicPreferencesService.class);
        // Without the preferences service no settings can be read; callers get null instead of a
        // properties bag and must check for it.
        if (srv == null)
        {
            L.warn("graphDB cannot be configured!");
            return null;
        }
        
        String host = srv.getString("general.networking.graphdb", "graphdb.host", null, null);
        // Only the port has a default (2424); host, user and password stay null when unset (user
        // and password are then left out of the bag), and a null host ends up as the text "null"
        // in the connection string.
        String port = srv.getString("general.networking.graphdb", "graphdb.port", "2424", null);
        String odbUser = srv.getString("general.networking.graphdb", "graphdb.username", null, null);
        String odbPass = srv.getString("general.networking.graphdb", "graphdb.password", null, null);
        
        // the stored password is encrypted
        odbPass = PasswordUtils.decrypt(odbPass);
        
        // For host h, port 2424 and project P this gives "remote:h:2424/P".
        String connection = new StringBuilder("remote:").append(host).append(":").append(port).append("/").append(prjName).toString();
        
        L.debug("orientdb connection: {} with user {}", connection, odbUser);
        
        Properties env = new Properties();
        
        env.put("gdb.connection", connection);
        // The schema name is the project name prefixed, so project P maps to "EZ_P", which differs
        // from the database path in gdb.connection.
        env.put("db", new StringBuilder("EZ_").append(prjName).toString()); //$NON-NLS-1$
        if (odbUser != null)
            env.put("gdb.user", odbUser);
        if (odbPass != null)
            env.put("gdb.pass", odbPass);
        
        return env;
    }
    
    public static OrientBaseGraph getNoTxGraph(Properties env)
    {
        String connection = env.getProperty("gdb.connection");
        String user = env.getProperty("gdb.user");
        String pass = env.getProperty("gdb.pass");
        
        // Unlike releaseGraph, a missing service or missing properties here surface to the caller
        // as an exception.
        IODBConnectionService service = (IODBConnectionService) ServiceUtils.getService(IODBConnectionService.class);
        return service.getNoTxGraph(connection, user, pass);
    }

    /**
     * retrieve a Tx OrientBaseGraph
     * 
     * @param env - the connection properties bag
     */
    public static OrientBaseGraph getTxGraph(Properties env)
    {
        String connection = env.getProperty("gdb.connection");
        String user = env.getProperty("gdb.user");
        String pass = env.getProperty("gdb.pass");
        
        IODBConnectionService service = (IODBConnectionService) ServiceUtils.getService(IODBConnectionService.class);
        return service.getTxGraph(connection, user, pass);
    }
    
    /**
     * close the provided graph and release the DB resources
     * from the pool too
     * 
     * @param graph
     * @param env - the connection properties bag (needs gdb.connection, gdb.user, gdb.pass)
     */
    public static void releaseGraph(OrientBaseGraph graph, Properties env)
    {
    	// Failures while releasing are logged and swallowed so cleanup never throws into the
    	// caller.
    	try
    	{
	        String connection = env.getProperty("gdb.connection");
	        String user = env.getProperty("gdb.user");
	        String pass = env.getProperty("gdb.pass");
	        
	        IODBConnectionService service = (IODBConnectionService) ServiceUtils.getService(IODBConnectionService.class);
	        service.releaseGraph(graph, connection, user, pass);
    	} 
    	catch(Throwable t)
        {
            L.error("could not release odb graph", t);
        }
    }
}
