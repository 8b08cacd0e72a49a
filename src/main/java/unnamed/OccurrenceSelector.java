/*
 * Builds one CalendarDay per day of a given month and year for a MonthlySchedule, then picks the
 * day carrying a given day label at a named position such as the second or the last. The
 * constructor builds the slots; buildSlots can be called again to rebuild them from the same month
 * and year.
 */
package unnamed;

import java.util.ArrayList;

// Occurrence of a day within a month
class OccurrenceSelector
{
	private int month = 0;
	private int year = 0;
	private CalendarDay[] slots = null;

	private final MonthlySchedule parent;

	public OccurrenceSelector(MonthlySchedule parent, int month, int year)
	{
		this.parent = parent;
		this.month = month;
		this.year = year;
		buildSlots();
	}

	public final void buildSlots()
	{
		// The day count is requested for month + 1, while each CalendarDay receives month
		// unchanged and a day number from 1 to the count.
		int slotCount = CalendarUtil.getDayCount(month + 1, year);
		slots = new CalendarDay[slotCount];

		for (int i = 0; i < slotCount; i++)
		{
			CalendarDay slot = new CalendarDay(parent, i + 1, month, year);
			slots[i] = slot;
		}
	}

	/**
	 * Returns the time of the requested occurrence of the day, or -1 if there is none.
	 */
	public final long selectOccurrence(String dayName, String occName)
	{
		ArrayList indexies = new ArrayList(4);

		for (int i = 0; slots != null && i < slots.length; i++)
		{
			CalendarDay slot = slots[i];
			if (slot.hasLabel(dayName))
			{
				indexies.add(slot);
			}
		}

		// With five matching days, "First" gives the first, "Fourth" the fourth and "Last" the
		// fifth, so a fifth occurrence is reachable only through "Last"; with three matches,
		// "Fourth" falls through to -1, as does any other occName.
		if ("First".equals(occName) && indexies.size() >= 1)
		{
			CalendarDay slot = ((CalendarDay) indexies.get(0));
			return slot.getTimeMillis();
		}
		else if ("Second".equals(occName) && indexies.size() >= 2)
		{
			CalendarDay slot = ((CalendarDay) indexies.get(1));
			return slot.getTimeMillis();
		}
		else if ("Third".equals(occName) && indexies.size() >= 3)
		{
			CalendarDay slot = ((CalendarDay) indexies.get(2));
			return slot.getTimeMillis();
		}
		else if ("Fourth".equals(occName) && indexies.size() >= 4)
		{
			CalendarDay slot = ((CalendarDay) indexies.get(3));
			return slot.getTimeMillis();
		}
		else if ("Last".equals(occName) && indexies.size() >= 1)
		{
			CalendarDay slot = ((CalendarDay) indexies.get(indexies.size() - 1));
			return slot.getTimeMillis();
		}

		// return invalid one
		return -1;
	}
}
