/*
 * Keeps one string per weekday, Sunday at index 0 through Saturday at 6; toString always gives
 * "Weekly".
 */
package unnamed;

public class DeltaWeeklySchedule extends AbstractBackupComponent
{

	// one entry per day of the week
	private String[] days = new String[7];

	public DeltaWeeklySchedule()
	{
		// Fills all seven days with empty strings, not null.
		this("", "", "", "", "", "", "");
	}

	public DeltaWeeklySchedule(String sun, String mon, String tue, String wed, 
			String thu, String fri, String sat)
	{
		days[0] = sun;
		days[1] = mon;
		days[2] = tue;
		days[3] = wed;
		days[4] = thu;
		days[5] = fri;
		days[6] = sat;
	}

	/**
	 * Index 0 is Sunday; an index outside 0-6 throws ArrayIndexOutOfBoundsException.
	 */
	public final void setDay(int i, String day)
	{
		days[i] = day;
	}

	/**
	 * Returns the backing array itself, so writes to it change this schedule.
	 */
	public final String[] getDays()
	{
		return days;
	}

	public final String toString()
	{
		return "Weekly";
	}
}
