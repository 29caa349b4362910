package sopc_ptf;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

////////////////////////////////////////////////
//
// One section of a PTF file:  TYPE [name] { key = "value"; ... sections ... }
// Every assignment and child section is kept as it was read.
//
////////////////////////////////////////////////

public class sopc_element
{
  String m_type;
  String m_name;
  /**
   * Insertion order keeps assignments in the order read, so write gives them back in that order. A
   * repeated key keeps its first place and its last value.
   */
  LinkedHashMap<String, String> m_values = new LinkedHashMap<String, String>();
  ArrayList<sopc_element> m_children     = new ArrayList<sopc_element>();

  public String get_clock_source() {return m_values.get("source");}

  // the first child section of this type, made where missing
  sopc_element get_section(String type)
  {
    for (sopc_element e : m_children)
      if (e.m_type.equals(type))
        return e;
    // A missing section is appended to the children, so it is written back with the file.
    sopc_element e = new sopc_element();
    e.m_type = type;
    m_children.add(e);
    return e;
  }

  // points the sources that name a renamed clock at its new name
  void rename_source(String old_name, String new_name)
  {
    // Walks this section and every section below it. Both "source" and "Clock_Source" keys are
    // followed.
    for (Map.Entry<String, String> v : m_values.entrySet())
      if ((v.getKey().equals("source") || v.getKey().equals("Clock_Source")) && old_name.equals(v.getValue()))
        v.setValue(new_name);
    for (sopc_element e : m_children)
      e.rename_source(old_name, new_name);
  }

  static void expect(StreamTokenizer t, int token) throws IOException
  {
    if (t.ttype != token)
      throw new IOException("PTF syntax error at line " + t.lineno());
  }

  // reads the rest of a section, after its type
  void read(StreamTokenizer t) throws IOException
  {
    // The section name is optional: only a word before the brace is taken as the name.
    if (t.nextToken() == StreamTokenizer.TT_WORD)
    {
      m_name = t.sval;
      t.nextToken();
    }
    expect(t, '{');
    while (t.nextToken() != '}')
    {
      expect(t, StreamTokenizer.TT_WORD);
      String word = t.sval;
      // A word followed by '=' is an assignment. Anything else is pushed back and read as a child
      // section, whose optional name and brace come next.
      if (t.nextToken() == '=')
      {
        t.nextToken();
        // For a quoted value, sval is the text without its quotes and with backslash escapes read.
        m_values.put(word, t.sval);
        t.nextToken();
        expect(t, ';');
      }
      else
      {
        t.pushBack();
        // Only CLOCK sections become sopc_clock, which is how get_clocks tells clocks from other
        // children.
        sopc_element e = word.equals("CLOCK") ? new sopc_clock() : new sopc_element();
        e.m_type = word;
        e.read(t);
        m_children.add(e);
      }
    }
  }

  void write(PrintWriter w, String indent)
  {
    w.println(indent + m_type + (null == m_name ? "" : " " + m_name));
    w.println(indent + "{");
    for (Map.Entry<String, String> v : m_values.entrySet())
      w.println(indent + "   " + v.getKey() + " = \"" + v.getValue().replace("\\", "\\\\").replace("\"", "\\\"")
          .replace("\n", "\\n").replace("\r", "\\r") + "\";");
    for (sopc_element e : m_children)
      e.write(w, indent + "   ");
    w.println(indent + "}");
  }
}
