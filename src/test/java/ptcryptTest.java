/*
 * Drives ptcrypt through its dialogs from a separate thread, then checks its saved Path and its
 * output file. Each run calls start to write PTCrypt.prefs and launch ptcrypt. Then path and pick
 * poll for the showing dialogs and act on them, and end waits for the run to reach System.exit.
 * The exit trap installed once for the class turns that exit into a SecurityException, which the
 * run thread records in exited.
 */
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/* runs ptcrypt as main does, in target/, with System.exit trapped */
public class ptcryptTest {
	Thread run;
	boolean exited;

	@BeforeClass
	public static void trap() {
		// Every permission is allowed and only exit is refused, so ptcrypt's System.exit unwinds
		// its thread instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
	}

	@AfterClass
	public static void untrap() {
		System.setSecurityManager(null);
	}

	void start(String path) throws Exception {
		FileOutputStream out = new FileOutputStream("PTCrypt.prefs");
		out.write(("Path=" + path + "\n").getBytes());
		out.close();
		exited = false;
		run = new Thread() {
			public void run() {
				try {
					new ptcrypt();
				} catch (SecurityException e) {
					exited = true;
				}
			}
		};
		run.start();
	}

	Window shown(Class c) throws Exception {
		// Polls 500 times at 20 ms each, about ten seconds, before failing.
		for (int n=0;n<500;n++) {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					/* waits till show() has made the window's peer */
					synchronized (w.getTreeLock()) {
						return w;
					}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + c.getName() + " shown");
	}

	void path(String text, String press) throws Exception {
		ptcrypttext d = (ptcrypttext)shown(ptcrypttext.class);
		assertEquals(saved(),d.string_field.getText());
		d.string_field.setText(text);
		// OK presses set_button, Enter fires the text field's own action, and any other label
		// presses the first component of the dialog's third child panel, which the Cancel case
		// uses.
		Component b = press.equals("OK") ? d.set_button : press.equals("Enter") ? d.string_field : ((Panel)d.getComponent(2)).getComponent(0);
		b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,press));
	}

	void pick(String file) throws Exception {
		FileDialog fd = (FileDialog)shown(FileDialog.class);
		// A null name hides the dialog without choosing a file, the same as cancelling it.
		if (file != null) {
			fd.setDirectory(Paths.get("").toAbsolutePath() + "/");
			fd.setFile(file);
		}
		fd.setVisible(false);
	}

	void end() throws Exception {
		run.join(10000);
		assertTrue("ptcrypt did not exit", exited);
	}

	String saved() throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream("PTCrypt.prefs");
		p.load(in);
		in.close();
		return p.getProperty("Path");
	}

	@Test
	public void pathdialog() throws Exception {
		start("X");
		path("Y","OK");
		pick(null);
		end();
		assertEquals("Y",saved());
		start("X");
		path("Y","Cancel");
		pick(null);
		end();
		assertEquals("X",saved());
		start("X");
		path("Y","Enter");
		pick(null);
		end();
		assertEquals("Y",saved());
	}

	@Test
	public void encode() throws Exception {
		byte[] img = new byte[30];
		for (int i=0;i<img.length;i++)
			img[i] = (byte)i;
		Files.write(Paths.get("in"),img);
		start("ab");
		path("ab","OK");
		pick("in");
		pick("out");
		end();
		assertArrayEquals(new byte[] { 84,84,73,80,86,91,89,83,90,86,75,88,68,66,71,86,83,77,76,69,69,85,90,118,122,73,78,88,78,68 },Files.readAllBytes(Paths.get("out")));
		// Both later runs cancel a file dialog, so no file may appear in or vanish from the
		// directory.
		String[] was = new File(".").list();
		start("ab");
		path("ab","OK");
		pick(null);
		end();
		start("ab");
		path("ab","OK");
		pick("in");
		pick(null);
		end();
		assertArrayEquals(was,new File(".").list());
	}
}
