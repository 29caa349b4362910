/*
 * Parses a whole PTF file into the sopc_element tree in the constructor, and write puts the tree
 * back over the same file. Every clock helper goes through WIZARD_SCRIPT_ARGUMENTS, then CLOCKS,
 * and get_section creates either one if it is missing. Renaming a clock updates every source or
 * Clock_Source reference anywhere in the tree, and picking a source clock copies its frequency at
 * that moment.
 */
package sopc_ptf;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;

////////////////////////////////////////////////
//
// The system:  SYSTEM name { ... }  read from and written to its PTF file.
// Its clocks are in  WIZARD_SCRIPT_ARGUMENTS { CLOCKS { CLOCK name { ... } } }
//
////////////////////////////////////////////////

public class sopc_system
extends sopc_element
{
  public final String m_file;

  public sopc_system(String file) throws IOException
  {
    m_file = file;
    Reader r = new FileReader(file);
    try
    {
      StreamTokenizer t = new StreamTokenizer(r);
      // resetSyntax turns off number parsing, so a value like 50000000 stays a word; braces, '='
      // and ';' become single-character tokens, '"' quotes strings with backslash escapes, and '#'
      // starts a comment.
      t.resetSyntax();
      t.wordChars(33, 255);
      t.whitespaceChars(0, ' ');
      t.ordinaryChar('{');
      t.ordinaryChar('}');
      t.ordinaryChar('=');
      t.ordinaryChar(';');
      t.quoteChar('"');
      t.commentChar('#');
      t.nextToken();
      // The first word is the top section's type, for example SYSTEM; read then takes the optional
      // name and the braced body.
      expect(t, StreamTokenizer.TT_WORD);
      m_type = t.sval;
      read(t);
    }
    finally
    {
      r.close();
    }
  }
  public void write() throws IOException
  {
    PrintWriter w = new PrintWriter(new FileWriter(m_file));
    write(w, "");
    w.close();
  }

  ArrayList<sopc_element> clock_sections()
  {
    // get_section adds empty sections where they are missing, so calling this on a file without
    // clocks changes the tree that write outputs.
    return get_section("WIZARD_SCRIPT_ARGUMENTS").get_section("CLOCKS").m_children;
  }
  public sopc_clock[] get_clocks()
  {
    ArrayList<sopc_clock> clocks = new ArrayList<sopc_clock>();
    for (sopc_element e : clock_sections())
      if (e instanceof sopc_clock)
        clocks.add((sopc_clock) e);
    return clocks.toArray(new sopc_clock[0]);
  }
  public sopc_clock get_clock(String name)
  {
    for (sopc_clock c : get_clocks())
      if (c.m_name.equals(name))
        return c;
    return null;
  }
  public sopc_clock add_clock()
  {
    int n = 0;
    // Picks the lowest free clk_N name: if clk_0 exists and clk_1 does not, the new clock is
    // clk_1.
    while (null != get_clock("clk_" + n))
      n++;
    sopc_clock c = new sopc_clock();
    c.m_type = "CLOCK";
    c.m_name = "clk_" + n;
    c.m_values.put("frequency", "50000000");
    c.m_values.put("source", "External");
    c.m_values.put("display_name", c.m_name);
    c.m_values.put("Is_Clock_Source", "0");
    c.m_values.put("pipeline", "0");
    clock_sections().add(c);
    return c;
  }
  public boolean rename_clock(String old_name, String new_name)
  {
    sopc_clock c = get_clock(old_name);
    // An empty or taken name is refused; the name's format is not checked here.
    if (new_name.equals("") || null != get_clock(new_name))
      return false;
    c.m_name = new_name;
    c.m_values.put("display_name", new_name);
    rename_source(old_name, new_name);
    return true;
  }
  public boolean change_clock_source(sopc_clock c, String name)
  {
    // Choosing the current source again reports false, so the caller can skip a refresh.
    if (name.equals(c.get_clock_source()))
      return false;
    if (!name.equals("External"))
    {
      sopc_clock source = get_clock(name);
      // Any source other than External must be an existing clock flagged Is_Clock_Source.
      if (null == source || !source.isClockSource())
        return false;
      c.m_values.put("frequency", source.get_freq());
    }
    c.m_values.put("source", name);
    return true;
  }
}
