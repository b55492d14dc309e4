// Stand-in for the host client that loads the plug-in: starts the OSGi framework and the plug-in,
// then opens the preference pages or the call graph wizard, or prints what a collector returns.
package host;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.collectors.ODBAbstractCollector;
import com.ez.gdb.core.collectors.ODBDatasetCollector;
import com.ez.gdb.core.collectors.ODBProgramCollector;
import com.ez.gdb.core.collectors.ODBProgramProxyCollector;
import com.ez.gdb.core.collectors.ODBTableCollector;
import com.ez.gdb.core.preferences.pages.GlobalODBSettingsPage;
import com.ez.gdb.core.preferences.pages.LocalODBSettingsPage;
import com.ez.gdb.core.ui.ODBCallGraphWizardDialog;
import com.ez.gdb.core.ui.ODBCallgraphWizard;
import com.ez.internal.utils.ServiceUtils;
import com.ez.report.application.ui.wizard.SelectProgramsPage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Host {

	public static final String CHILDREN_PROP = "selected children";

	/**
	 * Starts the framework, registers the host's services and starts the plug-in from target/classes.
	 */
	public static Framework start(File prefsFolder) throws Exception {
		PreferenceStoreFactory.setFolder(prefsFolder);
		Map<String, String> props = new HashMap<>();
		props.put("org.osgi.framework.storage", "target/osgi-" + ProcessHandle.current().pid());
		props.put("org.osgi.framework.storage.clean", "onFirstInit");
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.parentClassloader", "app");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(props);
		framework.start();
		BundleContext context = framework.getBundleContext();
		ServiceUtils.setContext(context);
		context.registerService(DynamicPreferencesService.class.getName(), new DynamicPreferencesService(), null);
		context.installBundle("reference:" + new File("target/classes").toURI()).start();
		return framework;
	}

	public static ODBAbstractCollector collector(String kind) {
		switch (kind) {
		case "datasets":
			return new ODBDatasetCollector();
		case "programs":
			ODBProgramCollector programs = new ODBProgramCollector();
			programs.setQuery(ODBProgramCollector.PROGRAM_EXISTENT_QUERY);
			return programs;
		case "proxies":
			return new ODBProgramProxyCollector();
		case "tables":
			return new ODBTableCollector();
		default:
			throw new IllegalArgumentException("unknown kind: " + kind);
		}
	}

	/**
	 * The call graph wizard with its programs page and its children page.
	 */
	public static ODBCallgraphWizard callgraphWizard(String prjName) {
		ODBCallgraphWizard wizard = new ODBCallgraphWizard();
		wizard.addPage(new SelectProgramsPage("programs for callgraph page", prjName, "selected resources", collector("programs")));
		wizard.addPage(new SelectProgramsPage(ODBCallgraphWizard.PRGS_CHILDREN_PAGE_NAME, prjName, CHILDREN_PROP, new ODBProgramCollector()));
		return wizard;
	}

	public static PreferenceDialog preferenceDialog() {
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("global", "Graph DB (global)", null, GlobalODBSettingsPage.class.getName()));
		manager.addToRoot(new PreferenceNode("local", "Graph DB (workspace)", null, LocalODBSettingsPage.class.getName()));
		return new PreferenceDialog(null, manager);
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: prefs | callgraph PROJECT | collect datasets|programs|proxies|tables PROJECT");
			System.exit(2);
		}
		Framework framework = start(new File(System.getProperty("host.prefs", "target/host-prefs")));
		try {
			if (!args[0].equals("collect")) {
				Display.getDefault();
			}
			if (args[0].equals("prefs")) {
				preferenceDialog().open();
			} else if (args[0].equals("callgraph")) {
				ODBCallgraphWizard wizard = callgraphWizard(args[1]);
				if (new ODBCallGraphWizardDialog(null, wizard).open() == Window.OK) {
					List<?> children = wizard.getList(CHILDREN_PROP);
					System.out.println("selected children: " + children);
				}
			} else if (args[0].equals("collect")) {
				List<?> resources = collector(args[1]).collect(false, null, args[2], new NullProgressMonitor());
				for (Object resource : resources) {
					System.out.println(((BaseResourceInput4GUI) resource).getObject());
				}
				System.out.println(resources.size() + " " + args[1]);
			}
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
		System.exit(0);
	}
}
