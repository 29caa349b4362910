/*
 * Exercises the main window end to end. Before each test, examples/system.ptf is copied to a temp
 * file, the app is started through main, the visible window is found and the event queue is
 * drained. set edits a table cell on the event thread and then drains, and at reads a cell. Each
 * test drives edits or events and then checks the table, the message area, the system tree or the
 * written file.
 */
package valvovio;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sopc_ptf.sopc_system;

public class valvovio_2_test
{
  File m_ptf;
  valvovio_2 m_window;

  @Before
  public void start() throws Exception
  {
    m_ptf = File.createTempFile("system", ".ptf");
    Files.copy(Paths.get("examples/system.ptf"), m_ptf.toPath(), StandardCopyOption.REPLACE_EXISTING);
    valvovio_2.main(new String[] {m_ptf.getPath()});
    // Frames from earlier tests are still listed after dispose but are no longer visible, so only
    // the visible one is taken.
    for (Frame f : Frame.getFrames())
      if (f instanceof valvovio_2 && f.isVisible())
        m_window = (valvovio_2) f;
    flush();
  }
  @After
  public void stop()
  {
    m_window.dispose();
  }

  void flush() throws Exception
  {
    // Three rounds are used because post_event queues with invokeLater, and a task in one round
    // can queue more for the next.
    for (int i = 0; i < 3; i++)
      SwingUtilities.invokeAndWait(new Runnable() {public void run() {}});
  }
  void set(final Object value, final int row, final int column) throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run() {m_window.m_clock_table.m_table.setValueAt(value, row, column);}
    });
    flush();
  }
  Object at(int row, int column)
  {
    return m_window.m_clock_table.m_table.getValueAt(row, column);
  }

  @Test
  public void start_shows_the_window_and_hides_the_splash()
  {
    assertTrue(m_window.isVisible());
    for (Window w : Window.getWindows())
      if (w instanceof valvovio_splash.splash_screen_window)
        assertFalse(w.isVisible());
  }

  @Test
  public void view_shows_the_clocks_that_are_not_sources()
  {
    // Three rows are expected, and the last row is the "click to add..." placeholder, not a clock.
    assertEquals(3, m_window.m_clock_table.m_table.getRowCount());
    assertEquals("Pipeline", m_window.m_clock_table.m_table.getColumnName(3));
    assertEquals(Boolean.class, m_window.m_clock_table.m_table.getColumnClass(3));
    assertEquals("clk", at(0, 0));
    assertEquals("External", at(0, 1));
    assertEquals("50.0", at(0, 2));
    assertEquals("pll_c0", at(1, 1));
    assertEquals(Boolean.TRUE, at(1, 3));
    assertEquals("click to add...", m_window.m_clock_table.get_row(2));
  }

  @Test
  public void add_from_the_last_row_and_from_the_button() throws Exception
  {
    set("cpu_clk", 2, 0);
    // Editing the placeholder's name cell added cpu_clk in its place.
    assertEquals("cpu_clk", at(2, 0));
    m_window.post_event("clock_add");
    flush();
    // The button path adds the default clk_0 at 50 MHz, and editing the new placeholder's
    // frequency cell at row 4 adds a clock at 75 MHz.
    assertEquals("clk_0", at(3, 0));
    assertEquals("50.0", at(3, 2));
    set("75", 4, 2);
    assertEquals("75.0", at(4, 2));
  }

  @Test
  public void rename_takes_only_a_valid_free_name() throws Exception
  {
    set("main_clk", 0, 0);
    assertEquals("main_clk", at(0, 0));
    set("9clk", 0, 0);
    set("", 0, 0);
    set("sdram_clk", 0, 0);
    // Each of the three names set just above is expected to be refused, leaving main_clk.
    assertEquals("main_clk", at(0, 0));
    assertNotNull(m_window.m_ptf_system.get_clock("main_clk"));
    m_window.m_ptf_system.write();
    // The rename also rewrote the Clock_Source reference elsewhere in the tree.
    assertTrue(new String(Files.readAllBytes(m_ptf.toPath())).contains("Clock_Source = \"main_clk\";"));
  }

  @Test
  public void frequency_is_set_in_mhz_unless_a_source_drives_it() throws Exception
  {
    set("25", 0, 2);
    // 25 MHz is stored as 25000000 Hz.
    assertEquals("25000000", m_window.m_ptf_system.get_clock("clk").get_freq());
    set("fast", 0, 2);
    // A non-numeric entry leaves the earlier 25 MHz in place.
    assertEquals("25.0", at(0, 2));
    // Row 1 is driven by pll_c0, so its frequency cell is not editable.
    assertFalse(m_window.m_clock_table.m_table.isCellEditable(1, 2));
  }

  @Test
  public void source_takes_the_frequency_of_the_clock_source() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run() {m_window.m_clock_table.m_table.editCellAt(1, 1);}
    });
    // Opening the source cell gives a combo box with two choices, and the current source is
    // selected.
    JComboBox list = (JComboBox) m_window.m_clock_table.m_table.getEditorComponent();
    assertEquals(2, list.getItemCount());
    assertEquals(m_window.m_ptf_system.get_clock("pll_c0"), list.getSelectedItem());
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run() {m_window.m_clock_table.m_table.getCellEditor().stopCellEditing();}
    });
    flush();
    assertEquals("pll_c0", at(1, 1));
    set(m_window.m_ptf_system.get_clock("pll_c0"), 0, 1);
    // Choosing pll_c0 as the source copies its frequency, 100 MHz.
    assertEquals("pll_c0", at(0, 1));
    assertEquals("100.0", at(0, 2));
    set("External", 1, 1);
    assertEquals("External", at(1, 1));
    // Going back to External makes the frequency editable again.
    assertTrue(m_window.m_clock_table.m_table.isCellEditable(1, 2));
  }

  @Test
  public void pipeline_check_box_sets_it() throws Exception
  {
    set(Boolean.TRUE, 0, 3);
    assertTrue(m_window.m_ptf_system.get_clock("clk").is_pipelined());
  }

  @Test
  public void checks_report_bad_frequencies_and_shared_sources() throws Exception
  {
    set("0", 0, 2);
    // 0 MHz and 1000 MHz are reported as invalid, while 999 MHz is accepted and clears the message
    // area.
    assertTrue(m_window.m_message_area.getText().contains("Invalid clock frequency"));
    set("1000", 0, 2);
    assertTrue(m_window.m_message_area.getText().contains("Invalid clock frequency"));
    set("999", 0, 2);
    assertEquals("<html></html>", m_window.m_message_area.getText());
    set(m_window.m_ptf_system.get_clock("pll_c0"), 0, 1);
    // Two clocks on pll_c0 now share one source, which triggers the warning.
    assertTrue(m_window.m_message_area.getText().contains("must only drive one clock"));
    // The file still holds the original system without the in-memory edits; reloading it with its
    // External source lines removed replaces the edited tree and must raise no message.
    String text = new String(Files.readAllBytes(m_ptf.toPath()));
    Files.write(m_ptf.toPath(), text.replace("source = \"External\";", "").getBytes());
    m_window.load_system_ptf();
    flush();
    assertEquals("<html></html>", m_window.m_message_area.getText());
  }

  @Test
  public void generate_runs_the_generator_once_and_reloads() throws Exception
  {
    File script = File.createTempFile("generate", ".sh");
    // The script records each run in a .runs file beside the PTF and rewrites 100000000 to
    // 80000000 in it, so the reload becomes visible.
    Files.write(script.toPath(), ("#!/bin/sh\necho run >> \"$1.runs\"\n"
        + "sed -i 's/100000000/80000000/' \"$1\"\n").getBytes());
    script.setExecutable(true);
    System.setProperty("sopc.generator", script.getPath());
    set("cpu_clk", 2, 0);
    m_window.generate();
    // The second call finds m_wait_script set and returns, so the .runs file must end up with one
    // line.
    m_window.generate();
    // Polls until the flag is cleared, then drains the event queue before checking.
    while (m_window.m_wait_script)
      Thread.sleep(50);
    flush();
    // cpu_clk was written out before the generator ran, so it survives the reload.
    assertEquals("cpu_clk", at(2, 0));
    assertEquals("80.0", at(1, 2));
    assertEquals(1, Files.readAllLines(Paths.get(m_ptf + ".runs")).size());
  }

  @Test
  public void writing_back_keeps_what_is_not_modelled() throws Exception
  {
    m_window.m_ptf_system.write();
    String text = new String(Files.readAllBytes(m_ptf.toPath()));
    assertTrue(text.contains("MODULE pll"));
    assertTrue(text.contains("Clock_Source = \"clk\";"));
    assertEquals(3, new sopc_system(m_ptf.getPath()).get_clocks().length);
    // The Java literal puts C:\\q \"x\" into the file; it reads back as C:\q "x" and must be
    // written with the same escapes.
    Files.write(m_ptf.toPath(), text.replace("CYCLONEII", "C:\\\\q \\\"x\\\"").getBytes());
    new sopc_system(m_ptf.getPath()).write();
    assertTrue(new String(Files.readAllBytes(m_ptf.toPath())).contains("\"C:\\\\q \\\"x\\\"\";"));
  }

  @Test
  public void a_file_that_cannot_be_parsed_is_refused_and_the_shown_system_stays() throws Exception
  {
    // The missing ';' after the value makes the parse throw.
    Files.write(m_ptf.toPath(), "SYSTEM broken { x = \"1\" }".getBytes());
    try
    {
      new sopc_system(m_ptf.getPath());
      fail();
    }
    catch (IOException e)
    {
    }
    // The failed reload must leave the table showing the original clocks.
    m_window.load_system_ptf();
    flush();
    assertEquals("clk", at(0, 0));
  }
}
