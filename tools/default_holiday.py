#!/usr/bin/env python3
# Writes src/main/assets/default_holiday.txt, the holiday rules the app seeds its database with
# (app/holiday/HolidayUtil): {"rules":[{"year":Y,"rule":{"data":[{"t":julianDay,"h":status}]}}]},
# status 1 = public holiday (day off), 2 = make-up workday; Julian days as
# calendar.date.CalendarUtils.getJulianDay counts them (1970-01-01 = 2440588).
# Not part of the build. Run from the repository's top: python3 tools/default_holiday.py
import datetime, json

OFF = {
    2025: ["01-01", "01-28..02-04", "04-04..04-06", "05-01..05-05", "05-31..06-02", "10-01..10-08"],
    2026: ["01-01..01-03", "02-15..02-23", "04-04..04-06", "05-01..05-05", "06-19..06-21",
           "09-25..09-27", "10-01..10-07"],
}
WORK = {
    2025: ["01-26", "02-08", "04-27", "09-28", "10-11"],
    2026: ["01-04", "02-14", "02-28", "05-09", "09-20", "10-10"],
}


def days(year, spans):
    for span in spans:
        first, _, last = span.partition("..")
        start = datetime.date.fromisoformat(f"{year}-{first}")
        end = datetime.date.fromisoformat(f"{year}-{last or first}")
        while start <= end:
            yield start
            start += datetime.timedelta(days=1)


def julian(day):
    return (day - datetime.date(1970, 1, 1)).days + 2440588


rules = []
for year in sorted(OFF):
    data = [{"t": julian(d), "h": 1} for d in days(year, OFF[year])]
    data += [{"t": julian(d), "h": 2} for d in days(year, WORK[year])]
    data.sort(key=lambda item: item["t"])
    rules.append({"year": year, "rule": {"data": data}})

with open("src/main/assets/default_holiday.txt", "w") as out:
    json.dump({"rules": rules}, out, separators=(",", ":"))
    out.write("\n")
