package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.architectures.HCS08;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.DeviceAlgorithm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.host.ConnectionDialog;
import stubs.host.HostApplication;

/** The Advanced Programming Options button, its dialog and the device files of the sample folder. */
public class AdvancedOptionsTest {

	private static final String BUTTON = "Advanced Programming Options";
	/**
	 * Algorithm file that the sample folder offers for MK20DX128 next to "(Default)". Because
	 * "(Default)" comes first, choosing this file is index 1.
	 */
	private static final String FLEXNVM = "k20dx128_flexnvm.arp";
	private static final String RANGE1 = "Preserve this Range (Memory Range 1)";
	private static final String RANGE2 = "Preserve this Range (Memory Range 2)";
	private static final String RANGE3 = "Preserve this Range (Memory Range 3)";
	private static final String PARTITION = "Enable Partitioning for the device";
	private static final String PRESERVE_PARTITION = "Preserve Partitioning for the Device";
	private static final String CUSTOM_TRIM = "Use custom trim reference frequency:";

	@Test
	public void theProcessorOfAConfigurationFindsItsDeviceFile() throws Exception {
		// The expected names have neither the "#0" suffix nor upper case. Each architecture builds
		// its own pattern: ARM and HCS08 names start with pedebug_, while the CFV1 name starts
		// with cf_pedebug_.
		assertEquals("pedebug_arm_mk20dx128.add", addFile(new ARM(), "MK20DX128#0"));
		assertEquals("pedebug_hcs08_9s08qe128.add", addFile(new HCS08(), "MC9S08QE128#0"));
		assertEquals("cf_pedebug_mcf51qe128.add", addFile(new CFV1(), "MCF51QE128#0"));
	}

	@Test
	public void algorithmRangesAndPartitionChosenInTheDialogAreSavedAndShownAgain() throws Throwable {
		ILaunchConfiguration config = savedThroughTheDialog("arm", "MK20DX128#0", shell -> {
			assertArrayEquals(new String[] { "(Default)", FLEXNVM }, UI.find(shell, Combo.class, null).getItems());
			UI.find(shell, Combo.class, null).setText(FLEXNVM);
			UI.click(UI.find(shell, Button.class, RANGE1), true);
			// Range fields take hex: 800 and 17FF are expected to be saved as 2048 and 6143.
			UI.type(UI.after(shell, RANGE1, Text.class), "800");
			UI.type(UI.after(shell, "To:", Text.class), "17FF");
			UI.click(UI.find(shell, Button.class, PARTITION), true);
			// The partition value 1F03 in hex is expected to be saved as 7939.
			UI.after(shell, PARTITION, Text.class).setText("1F03");
			UI.click(UI.find(shell, Button.class, PRESERVE_PARTITION), true);
			UI.click(UI.find(shell, Button.class, "Done"), true);
		});

		String base = Host.base("arm");
		// Check boxes are saved as "1", and the algorithm combo as the index of its item, here 1
		// for FLEXNVM.
		assertEquals("1", config.getAttribute(base + "PEDEBUG_CURRENT_ALGORITHM_INDEX", ""));
		assertEquals("1", config.getAttribute(base + "PEDEBUG_PRESERVE1_ACTIVE", ""));
		assertEquals("2048", config.getAttribute(base + "PEDEBUG_PRESERVE1_START", ""));
		assertEquals("6143", config.getAttribute(base + "PEDEBUG_PRESERVE1_END", ""));
		assertEquals("1", config.getAttribute(base + "PEDEBUG_DO_PARTITIONING", ""));
		assertEquals("7939", config.getAttribute(base + "PEDEBUG_PARTITION_PARAM", ""));
		assertEquals("1", config.getAttribute(base + "PEDEBUG_DO_PRESERVE_PARTITIONING", ""));

		// Loading a new panel from the saved configuration proves the values round-trip. The
		// dialog must show the same algorithm and a visible Partition group. The partition value
		// must come back in lower-case hex as "1f03", while the range fields come back as typed.
		AbstractPhysicalConnectionPanel reloaded = Host.loadedPanel("arm", config);
		UI.DialogAction show = UI.onDialog("Done", shell -> {
			assertEquals(FLEXNVM, UI.find(shell, Combo.class, null).getText());
			assertTrue(UI.find(shell, Group.class, "Partition").getVisible());
			assertTrue(UI.find(shell, Button.class, PRESERVE_PARTITION).getSelection());
			assertEquals("1f03", UI.after(shell, PARTITION, Text.class).getText());
			assertTrue(UI.find(shell, Button.class, RANGE1).getSelection());
			assertEquals("800", UI.after(shell, RANGE1, Text.class).getText());
			assertEquals("17FF", UI.after(shell, "To:", Text.class).getText());
			UI.click(UI.find(shell, Button.class, "Cancel"), true);
		});
		UI.click(UI.find(reloaded, Button.class, BUTTON), true);
		show.check();
		reloaded.getShell().dispose();
	}

	@Test
	public void overlappingRangesAreMergedIntoTheFirstBeforeDoneCloses() throws Throwable {
		// Range 1 covers 0..FFF and range 2 covers 800..17FF, so they overlap. The first Done is
		// expected to merge range 2 into range 1, giving end 17FF, clear range 2's check box and
		// keep the dialog open; only the second Done closes it.
		ILaunchConfiguration config = savedThroughTheDialog("arm", "MK20DX128#0", shell -> {
			UI.click(UI.find(shell, Button.class, RANGE1), true);
			UI.type(UI.after(shell, RANGE1, Text.class), "0");
			UI.type(UI.after(shell, "To:", Text.class), "FFF");
			UI.click(UI.find(shell, Button.class, RANGE2), true);
			UI.type(UI.after(shell, RANGE2, Text.class), "800");
			UI.type(UI.after(shell, RANGE2, Text.class, 2), "17FF");
			UI.click(UI.find(shell, Button.class, "Done"), true);
			assertFalse(shell.isDisposed());
			assertEquals("17FF", UI.after(shell, "To:", Text.class).getText());
			assertFalse(UI.find(shell, Button.class, RANGE2).getSelection());
			UI.click(UI.find(shell, Button.class, "Done"), true);
			assertTrue(shell.isDisposed());
		});
		// 6143 is 0x17FF, the merged end, and range 2 is saved as inactive "0".
		assertEquals("6143", config.getAttribute(Host.base("arm") + "PEDEBUG_PRESERVE1_END", ""));
		assertEquals("0", config.getAttribute(Host.base("arm") + "PEDEBUG_PRESERVE2_ACTIVE", ""));
	}

	@Test
	public void threeMutuallyOverlappingRangesAreAllMergedIntoTheFirst() throws Throwable {
		ILaunchConfiguration config = savedThroughTheDialog("arm", "MK20DX128#0", shell -> {
			// Each range overlaps the next (0..17FF, 800..1FFF, 1000..27FF). One Done must
			// therefore fold all three into range 1 as 0..27FF, which is saved as 10239. Range 3
			// being cleared shows that the merge reached past the pair that touches range 1.
			String[][] ranges = { { RANGE1, "0", "17FF" }, { RANGE2, "800", "1FFF" }, { RANGE3, "1000", "27FF" } };
			for (String[] range : ranges) {
				UI.click(UI.find(shell, Button.class, range[0]), true);
				UI.type(UI.after(shell, range[0], Text.class), range[1]);
				UI.type(UI.after(shell, range[0], Text.class, 2), range[2]);
			}
			UI.click(UI.find(shell, Button.class, "Done"), true);
			assertEquals("27FF", UI.after(shell, "To:", Text.class).getText());
			assertFalse(UI.find(shell, Button.class, RANGE3).getSelection());
			UI.click(UI.find(shell, Button.class, "Done"), true);
		});
		assertEquals("10239", config.getAttribute(Host.base("arm") + "PEDEBUG_PRESERVE1_END", ""));
	}

	@Test
	public void emptiedRangeAndPartitionFieldsAreSavedAsZero() throws Throwable {
		ILaunchConfiguration config = savedThroughTheDialog("arm", "MK20DX128#0", shell -> {
			UI.find(shell, Combo.class, null).setText(FLEXNVM);
			UI.click(UI.find(shell, Button.class, RANGE1), true);
			UI.type(UI.after(shell, RANGE1, Text.class), "800");
			// Typing 800 and then clearing the field leaves the start empty, and the partition
			// value is emptied too. Both are expected to be saved as "0".
			UI.type(UI.after(shell, RANGE1, Text.class), "");
			UI.click(UI.find(shell, Button.class, PARTITION), true);
			UI.after(shell, PARTITION, Text.class).setText("");
			UI.click(UI.find(shell, Button.class, "Done"), true);
		});
		assertEquals("0", config.getAttribute(Host.base("arm") + "PEDEBUG_PRESERVE1_START", ""));
		assertEquals("0", config.getAttribute(Host.base("arm") + "PEDEBUG_PARTITION_PARAM", ""));
	}

	@Test
	public void theDefaultTrimDividesByADividerGivenInTenths() throws Exception {
		Path algorithm = Files.createTempFile("trim", ".s8p");
		// A minimal algorithm file with only the ICS_RANGE and HCS08_TRIM keys, from which
		// DeviceAlgorithm is expected to give the default trim text "35.2".
		Files.write(algorithm, "ICS_RANGE=315/390/25\nHCS08_TRIM=0/1FF/58\n".getBytes());
		assertEquals("35.2", new DeviceAlgorithm(algorithm.toString()).getDefaultTrim());
	}

	@Test
	public void aCustomTrimChosenInTheDialogIsSavedAndShownAgain() throws Throwable {
		ILaunchConfiguration config = savedThroughTheDialog("hcs08", "MC9S08QE128#0", shell -> {
			// The sample folder's device file for MC9S08QE128 is expected to give a default trim
			// of 35.0, shown after its label.
			assertEquals("35.0", UI.after(shell, "Default trim reference frequency is:", org.eclipse.swt.widgets.Label.class).getText());
			UI.click(UI.find(shell, Button.class, CUSTOM_TRIM), true);
			UI.after(shell, CUSTOM_TRIM, Text.class).setText("36.5");
			UI.click(UI.find(shell, Button.class, "Done"), true);
		});
		// The custom frequency is saved as an integer string scaled by 100, so 36.5 becomes 3650.
		// Reloading must turn it back into "36.5".
		assertEquals("3650", config.getAttribute(Host.base("hcs08") + "PEDEBUG_NGS_TRIM_OVERRIDE_REFERENCE_FREQUENCY", ""));

		AbstractPhysicalConnectionPanel reloaded = Host.loadedPanel("hcs08", config);
		UI.DialogAction show = UI.onDialog("Done", shell -> {
			assertTrue(UI.find(shell, Button.class, CUSTOM_TRIM).getSelection());
			assertEquals("36.5", UI.after(shell, CUSTOM_TRIM, Text.class).getText());
			UI.click(UI.find(shell, Button.class, "Cancel"), true);
		});
		UI.click(UI.find(reloaded, Button.class, BUTTON), true);
		show.check();
		reloaded.getShell().dispose();
	}

	@Test
	public void aDeviceWithoutAFileOffersTheDeviceList() throws Throwable {
		// MC9S08ZZ1 has no device file, so the button opens a dialog with an Ok button whose list
		// holds only 9S08QE128. Cancelling it must leave the panel's shell open.
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("hcs08", configuration("hcs08", "MC9S08ZZ1#0"));
		UI.DialogAction pick = UI.onDialog("Ok", shell -> {
			assertArrayEquals(new String[] { "9S08QE128" }, UI.find(shell, List.class, null).getItems());
			UI.click(UI.find(shell, Button.class, "Cancel"), true);
		});
		UI.click(UI.find(panel, Button.class, BUTTON), true);
		pick.check();
		assertFalse(UI.find(panel, Button.class, BUTTON).getShell().isDisposed());
		panel.getShell().dispose();
	}

	/** A new configuration of the processor, saved from its panel after the action ran on the dialog of the button. */
	private static ILaunchConfiguration savedThroughTheDialog(String arch, String processor, Consumer<Shell> action) throws Throwable {
		// Saving replaces config with the copy that ConnectionDialog.save returns. Only that copy
		// holds the new attributes and the attribute base.
		ILaunchConfiguration config = configuration(arch, processor);
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel(arch, config);
		UI.DialogAction choose = UI.onDialog("Done", action);
		UI.click(UI.find(panel, Button.class, BUTTON), true);
		choose.check();
		config = ConnectionDialog.save(panel, arch, config);
		panel.getShell().dispose();
		return config;
	}

	private static String addFile(Architecture architecture, String processor) throws Exception {
		// Goes through both steps of the architecture: reading the device name from the processor
		// attribute, then mapping that name to its .add file.
		return architecture.getAddFileName(architecture.getDeviceNameFromLCF(configuration(architecture.getName(), processor)));
	}

	private static ILaunchConfiguration configuration(String arch, String processor) throws Exception {
		// Host.freshConfiguration deletes any configuration of this name first. Every call
		// therefore starts without attributes left by an earlier test of the same architecture.
		ILaunchConfigurationWorkingCopy copy = Host.freshConfiguration("advanced-" + arch).getWorkingCopy();
		copy.setAttribute(HostApplication.PROCESSOR_ATTRIBUTE, processor);
		return copy.doSave();
	}
}
