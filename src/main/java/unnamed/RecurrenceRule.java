/*
 * Holds a recurrence rule: an integer ordinal, an ordinal name, a day name and twelve date
 * strings, each read and written through plain accessors.
 */
package unnamed;

public class RecurrenceRule extends AbstractBackupComponent
{
	/**
	 * These arrays list the expected names, but nothing in this class checks dayName or
	 * ordinalName against them.
	 */
	public static final String[] dayNames = { "Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	public static final String[] ordinalNames = { "First", "Second", "Third", "Fourth", "Last" };

	private int ordinal = 0;
	private String ordinalName = "";
	private String dayName = "";
	/**
	 * There are always twelve slots. The full constructor fills them in order, so date1 goes to
	 * index 0 and date12 to index 11.
	 */
	private String[] dates = new String[12];

	public RecurrenceRule()
	{
		this("0", "First", "Friday", "", "", "", "", "", "", "", "", "", "", "", "");
	}

	public RecurrenceRule(String ordinal, String ordinalName, String dayName, String date1, String date2, String date3, String date4, String date5, String date6, String date7, String date8, String date9, String date10, String date11, String date12)
	{
		// Integer.parseInt throws NumberFormatException for a non-numeric ordinal, such as an
		// empty string.
		this.ordinal = Integer.parseInt(ordinal);
		this.ordinalName = ordinalName;
		this.dayName = dayName;
		dates[0] = date1;
		dates[1] = date2;
		dates[2] = date3;
		dates[3] = date4;
		dates[4] = date5;
		dates[5] = date6;
		dates[6] = date7;
		dates[7] = date8;
		dates[8] = date9;
		dates[9] = date10;
		dates[10] = date11;
		dates[11] = date12;
	}

	public final void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	public final int getOrdinal()
	{
		return ordinal;
	}

	public final void setOrdinalName(String ordinalName)
	{
		this.ordinalName = ordinalName;
	}

	public final String getOrdinalName()
	{
		return ordinalName;
	}

	public final void setDayName(String dayName)
	{
		this.dayName = dayName;
	}

	public final String getDayName()
	{
		return dayName;
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter this rule.
	 */
	public final String[] getDates()
	{
		return dates;
	}

	/**
	 * The index must be 0 to 11; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public final void setDate(int index, String date)
	{
		dates[index] = date;
	}
}
