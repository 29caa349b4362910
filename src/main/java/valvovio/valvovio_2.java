/*
 * Main window: shows the clock table of the system read from the PTF file named on the command
 * line, with buttons that post clock_add and run generate. generate writes the current tree back
 * to the file, records the generator command in the root context as SCRIPT, and runs it on a
 * background thread with the PTF path as its argument. When the process ends, the thread schedules
 * sopc_generator_done on the event thread. m_wait_script makes a second generate return at once
 * while it is set.
 */
package valvovio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import sopc_ptf.sopc_system;

import sopc_wizard.sopc_context;
import sopc_wizard.sopc_wizard_2;

////////////////////////////////////////////////
//
// SOPC Builder main window: the clock table of a system read
// from its PTF file, and the generation of the system
//
////////////////////////////////////////////////

public class valvovio_2
extends sopc_wizard_2
{
  sopc_system m_ptf_system;
  boolean m_wait_script                 = false;
  sopc_context m_context                = new sopc_context();
  sopc_clock_table m_clock_table        = new sopc_clock_table();

  valvovio_2(sopc_system system)
  {
    super("SOPC Builder - " + system.m_file);
    m_ptf_system = system;
    add_ui(m_clock_table);

    JPanel buttons = new JPanel();
    JButton b = new JButton("Add Clock");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {post_event("clock_add");}
    });
    buttons.add(b);
    b = new JButton("Generate");
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {generate();}
    });
    buttons.add(b);
    getContentPane().add(buttons, BorderLayout.NORTH);
    pack();
    // The first update_system fills the table from the freshly read system.
    post_event("update_system");
  }

  sopc_context get_context() {return m_context;}

  public void post_event(String action)
  {
    // sopc_clock_update is mapped to update_system, so the elements only have to handle one
    // refresh action.
    if (action.equals("sopc_clock_update"))
      action = "update_system";
    super.post_event(action);
  }

  void load_system_ptf()
  {
    try
    {
      // The system is replaced only when the new parse succeeds; if it throws, the tree already
      // shown stays.
      m_ptf_system = new sopc_system(m_ptf_system.m_file);
      post_event("update_system");
    }
    catch (IOException e)
    {
      debug_message("Cannot load " + m_ptf_system.m_file + ": " + e.getMessage());
    }
  }

  void generate()
  {
    if (m_wait_script)
      return;
    // The flag is set before writing, and this method clears it only when the write fails.
    m_wait_script = true;
    try
    {
      m_ptf_system.write();
    }
    catch (IOException e)
    {
      debug_message("Cannot write " + m_ptf_system.m_file + ": " + e.getMessage());
      m_wait_script = false;
      return;
    }
    // The sopc.generator system property overrides the default command sopc_generate.
    String command = System.getProperty("sopc.generator", "sopc_generate");
    get_context().get_root_context().set_var_node("SCRIPT", command);
    new sopc_generator(this, command).start();
  }

  ////////////////////////////////////////////////
  //
  // Runs the generator on the system's PTF file, then reloads it
  //
  ////////////////////////////////////////////////
  static class sopc_generator
  extends Thread
  {
    valvovio_2 owner;
    String m_command;

    sopc_generator(valvovio_2 o, String command)
    {
      owner = o;
      m_command = command;
    }
    public void run()
    {
      try
      {
        // waitFor blocks this background thread, not the UI; inheritIO sends the generator's
        // output to this process's console.
        new ProcessBuilder(m_command, owner.m_ptf_system.m_file).inheritIO().start().waitFor();
      }
      catch (Exception e)
      {
        debug_message("Cannot run " + m_command + ": " + e.getMessage());
      }
      // The done step is scheduled whether or not the process could be run, and it runs on the
      // event thread because it touches Swing and the system.
      SwingUtilities.invokeLater(new sopc_generator_done(this));
    }
  }

  public static void main(String[] args)
  {
    if (args.length < 1)
    {
      System.err.println("usage: valvovio_2 <system.ptf>");
      System.exit(1);
    }
    // The splash stays up while the file is parsed and the window is built; if loading fails, the
    // program exits before hide_splash is reached.
    valvovio_splash.show_splash("Loading " + args[0] + "...");
    try
    {
      new valvovio_2(new sopc_system(args[0])).setVisible(true);
    }
    catch (IOException e)
    {
      System.err.println("Cannot load " + args[0] + ": " + e.getMessage());
      System.exit(1);
    }
    valvovio_splash.hide_splash();
  }
}
