/*
 * Wraps one CLOCK section's assignments, with the frequency stored as a whole number of Hz and
 * both flags stored as "1" or "0". Reading divides the frequency by 1e6 and writing multiplies by
 * 1e6 and rounds, so "25" is stored as "25000000" and "50000000" reads back as "50.0".
 */
package sopc_ptf;

////////////////////////////////////////////////
//
// A CLOCK section of the system: frequency (Hz), source,
// display_name, Is_Clock_Source and pipeline
//
////////////////////////////////////////////////

public class sopc_clock
extends sopc_element
{
  public String get_user_name() {return m_name;}
  public String getDisplayName()
  {
    String name = m_values.get("display_name");
    return (null == name) ? m_name : name;
  }
  public String get_freq() {return m_values.get("frequency");}

  // units: "MHz", the only one the clock table uses
  public String get_freq(String units)
  {
    try
    {
      return String.valueOf(Double.parseDouble(get_freq()) / 1e6);
    }
    catch (NumberFormatException e)
    {
      // A stored frequency that is not a number is handed back as it is, not converted.
      return get_freq();
    }
  }
  public boolean set_freq(String text, String units)
  {
    try
    {
      m_values.put("frequency", String.valueOf(Math.round(Double.parseDouble(text) * 1e6)));
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
  /**
   * Only the exact text "1" counts as set; a missing key or any other value reads as false.
   */
  public boolean isClockSource() {return "1".equals(m_values.get("Is_Clock_Source"));}
  public boolean is_pipelined() {return "1".equals(m_values.get("pipeline"));}
  public void set_is_pipelined(boolean flag)
  {
    m_values.put("pipeline", flag ? "1" : "0");
  }
}
