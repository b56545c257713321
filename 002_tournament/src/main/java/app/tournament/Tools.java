/*
 * Static helpers for date and time text, sorting, big-endian byte conversion and a 16-bit
 * checksum. Each calendar-based method is synchronized, because it overwrites the shared Calendar
 * and the reused Date before reading fields back; formatDuration uses no shared state. Object
 * arrays are sorted by a quicksort driven by an ObjectComparator. sortInts sorts an int array in
 * place through the static sortData and descending fields, setting them before the sort and
 * clearing sortData after it. Numbers and strings go to and from bytes through DataOutputStream
 * and DataInputStream.
 */
package app.tournament;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public final class Tools {
    /**
     * Default-time-zone calendar shared by formatDayTime, formatDayMonthHour, yearsSinceDate,
     * formatShortDate and formatTime.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * GMT calendar, used only by formatDate and packedDate.
     */
    private static final Calendar gmtCalendar = Tools.gmtCalendarInstance();
    public static final ObjectComparator doubleComparator = new DoubleComparator();
    public static final ObjectComparator stringComparator = (new StringComparator(false));
    public static final ObjectComparator caseInsensitiveComparator = new StringComparator(true);
    /**
     * The array quickSortInts works on; sortInts sets it for one call and resets it to null
     * afterwards.
     */
    private static int[] sortData;
    private static boolean descending;
    private static Random random = null;
    /**
     * One Date reused by each calendar-based method and reset to the requested time on every call.
     */
    private static java.util.Date reusedDate = new java.util.Date();

    public static int powerOfTwo(int n) {
        // Doubles 1 n times: n = 3 gives 8 and n <= 0 gives 1; n = 31 overflows to
        // Integer.MIN_VALUE and n >= 32 gives 0.
        int k = 1;
        while (n > 0) {
            k *= 2;
            --n;
        }
        return k;
    }

    public static int halfDistance(int difference1, int difference2) {
        // Half the absolute difference, rounded down: (7, 2) gives 5 >> 1 = 2.
        int result = Math.abs(difference1 - difference2);
        return result >> 1;
    }

    /**
     * The result is the day, a dot, the two-digit month, a dot, the last two digits of the year,
     * the label, then the two-digit hour and minute; the day is not padded.
     */
    public static synchronized String formatDayTime(long timestamp, String timeLabel) {
        String dayMonth  = new String();
        String day = new String();

        reusedDate.setTime(timestamp);
        Tools.calendar.setTime(reusedDate);

        // MONTH counts from 0, so 1 is added.
        String month = padTwo(calendar.get(Calendar.MONTH) + 1);

        // substring(2, 4) needs a year with at least four digits; a shorter year throws.
        String year = String.valueOf(Tools.calendar.get(Calendar.YEAR)).substring(2, 4);
        String hour = padTwo(Tools.calendar.get(Calendar.HOUR_OF_DAY));
        String minute = padTwo(Tools.calendar.get(Calendar.MINUTE));
        dayMonth = month;
        day = String.valueOf(Tools.calendar.get(Calendar.DATE));
        return new StringBuffer().append(day).append(".").append(dayMonth).append(".").append(year).append(' ').append(timeLabel).append(' ').append(hour).append(':').append(minute).toString();
    }

    public static String readUtf(byte[] buffer) throws IOException {
        // Reads a two-byte length prefix followed by modified UTF-8, as stringToBytes writes it;
        // extra bytes are ignored, and a buffer that is too short throws EOFException.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
        DataInputStream dataStream = new DataInputStream(byteStream);
        return dataStream.readUTF();
    }

    public static String intArrayToString(int[] array) {
        String result = null;
        try {
            // {1, 2} gives "{1, 2}"; with a null array, array.length throws, the exception is
            // caught, and "{" is returned.
            result = "{";
            for (int i = 0; i < array.length; ++i) {
                if (i > 0) {
                    result = result + ", ";
                }
                result = result + Integer.toString(array[i]);
            }
            result = result + "}";
        } catch (Exception e) {
        }
        return result;
    }

    public static String objectArrayToString(Object[] items) {
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        for (int k = 0; k < items.length; ++k) {
            if (k > 0) {
                sb.append(',').append(' ');
            }
            // append(Object) writes a null element as "null".
            sb.append(items[k]);
        }
        return sb.append('}').toString();
    }

    public static Calendar gmtCalendarInstance() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    private static void swap(Object[] data, int i, int j) {
        Object temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }

    /**
     * The pivot is the first element. i moves right past smaller elements and j moves left past
     * larger ones, each bounded by the range ends; once they cross, the pivot is swapped into j.
     * Only the left part recurses, and the loop then continues on the right part. Example [3, 1,
     * 2]: i and j both stop at 2, and swapping cells 0 and 2 gives [2, 1, 3].
     */
    private static void quickSort(Object[] elements, int leftIndex, int rightIndex, ObjectComparator comparator) {
        while (rightIndex > leftIndex) {
            int i = leftIndex;
            int j = rightIndex + 1;
            Object pivot = elements[leftIndex];
            do {
                do {
                    ++i;
                } while (Tools.isLess(elements[i], pivot, comparator) && i != rightIndex);
                do {
                    --j;
                } while (Tools.isLess(pivot, elements[j], comparator) && j != leftIndex);
                if (i >= j) {
                    Tools.swap(elements, leftIndex, j);
                    quickSort(elements, leftIndex, j - 1, comparator);
                    leftIndex = j + 1;
                    break;
                }
                Tools.swap(elements, i, j);
            } while (true);
        }
    }

    public static void sort(Object[] data, ObjectComparator comparator) {
        // An empty array gives rightIndex -1, so nothing runs.
        Tools.quickSort(data, 0, data.length - 1, comparator);
    }

    public static void sortPrefix(Object[] items, ObjectComparator comparator, int limit) {
        // Sorts only the first limit entries; a limit of 1 or less does nothing.
        Tools.quickSort(items, 0, limit - 1, comparator);
    }

    private static boolean isLess(Object a, Object b, ObjectComparator comparator) {
        return comparator.compare(a, b) < 0;
    }

    public static byte[] longToBytes(long value) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Eight bytes, most significant first; bytesToLong reverses this.
        dos.writeLong(value);
        return baos.toByteArray();
    }

    public static byte[] stringToBytes(String str) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // A two-byte length followed by modified UTF-8; an encoding longer than 65535 bytes throws
        // UTFDataFormatException.
        dos.writeUTF(str);
        return bos.toByteArray();
    }

    private static int directedDiff(int a, int b) {
        // With descending set to true, as sortInts sets it, this gives a - b.
        return Tools.descending ? a - b : b - a;
    }

    public static int bytesToInt(byte[] data) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        // Reads the first four bytes as a big-endian int; fewer than four bytes throw
        // EOFException.
        return dis.readInt();
    }

    public static synchronized String formatDayMonthHour(long timeValue) {
        String month;
        String minute;
        String dayMonth;
        String day;
        int monthNumber;
        int minuteNumber;

        reusedDate.setTime(timeValue);
        Tools.calendar.setTime(reusedDate);
        monthNumber = Tools.calendar.get(Calendar.MONTH) + 1;
        month = (monthNumber < 10) ? ("0" + monthNumber) : String.valueOf(monthNumber);

        minuteNumber = Tools.calendar.get(Calendar.MINUTE);
        minute = (minuteNumber < 10) ? ("0" + minuteNumber) : String.valueOf(minuteNumber);
        dayMonth = month;
        day = String.valueOf(Tools.calendar.get(Calendar.DATE));
        // The result is day.MM H:mm, with neither the day nor the hour padded.
        return new StringBuffer().append(day).append(".").append(dayMonth).append(" ").append(Tools.calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(minute).toString();
    }

    public static synchronized void sortInts(int[] array) {
        // An empty array is skipped; otherwise quickSortInts leaves it in ascending order, so [3,
        // 1, 2] becomes [1, 2, 3].
        if (array.length != 0) {
            Tools.sortData = array;
            Tools.descending = true;
            quickSortInts(0, array.length - 1);
            Tools.sortData = null;
        }
    }

    public static byte[] intToBytes(int value) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Four bytes, most significant first, as bytesToInt reads them.
        dos.writeInt(value);
        return baos.toByteArray();
    }

    /**
     * packedDate holds the year from bit 16 up, the month in bits 8 to 15 and the day in the low
     * byte; the month is compared with the current local month counted from 1.
     */
    public static synchronized int yearsSinceDate(int packedDate) {
        int year;
        int month;
        int day;

        int years;
        reusedDate.setTime(System.currentTimeMillis());
        Tools.calendar.setTime(reusedDate);
        year = Tools.calendar.get(Calendar.YEAR);
        month = Tools.calendar.get(Calendar.MONTH) + 1;
        day = Tools.calendar.get(Calendar.DATE);
        int dateYear = (packedDate & 0xFFFF0000) >> 16;
        int dateMonth = (packedDate & 0xFF00) >> 8;
        int dateDay = (packedDate & 0xFF);

        // Вычисление полных лет, прошедших с указанной даты
        if (month > dateMonth) {
            years = year - dateYear; // Дата прошла в этом году
        } else if (month < dateMonth) {
            years = year - dateYear - 1; // Дата ещё не наступила в этом году
        } else { // Месяцы совпадают
            if (day >= dateDay) {
                years = year - dateYear; // Дата уже наступила или наступает сегодня
            } else {
                years = year - dateYear - 1; // Дата ещё впереди
            }
        }

        return years;
    }

    public static long bytesToLong(byte[] data) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        return dis.readLong();
    }

    public static synchronized String formatShortDate(long dateValue) {
        String dateString = new String();
        String month;
        String dayMonth;
        String day;
        int monthNumber;

        reusedDate.setTime(dateValue);
        Tools.calendar.setTime(reusedDate);
        monthNumber = Tools.calendar.get(Calendar.MONTH) + 1;
        month = (monthNumber < 10) ? ("0" + monthNumber) : String.valueOf(monthNumber);

        String yearString = String.valueOf(Tools.calendar.get(Calendar.YEAR)).substring(2, 4);
        dayMonth = month;
        day = String.valueOf(Tools.calendar.get(Calendar.DATE));
        // Gives day.MM.YY with the day unpadded; a year with fewer than four digits makes
        // substring throw.
        String dateStringResult = new StringBuffer().append(day).append(".").append(dayMonth).append(".").append(yearString).toString();
        return dateString = dateStringResult;
    }

    private static void quickSortInts(int left, int right) {
        int leftIndex = left;
        int rightIndex = right;
        do {
            // The pivot is the middle element. j scans right past smaller values and i scans left
            // past larger ones; while j <= i, the pair is swapped and both step inward.
            int pivot = Tools.sortData[(rightIndex - leftIndex) / 2 + leftIndex];
            int i = rightIndex;
            int j = leftIndex;
            while (Tools.directedDiff(j, i) <= 0) {
                while (Tools.sortData[j] < pivot) {
                    ++j;
                }
                while (Tools.sortData[i] > pivot) {
                    --i;
                }
                if (Tools.directedDiff(j, i) > 0) {
                    continue;
                }
                int temp = Tools.sortData[j];
                Tools.sortData[j] = Tools.sortData[i];
                Tools.sortData[i] = temp;
                --i;
                ++j;
            }
            // Only the left part recurses; the next loop pass handles the right part, starting
            // from j.
            if (leftIndex < i) {
                quickSortInts(leftIndex, i);
            }
            leftIndex = j;
            if (leftIndex >= rightIndex) {
                break;
            }
        } while (true);
    }

    public static final int crc16(byte[] data) {
        // Starts at 65535 and runs each byte through eight shift steps, lowest bit first; an empty
        // array returns 65535.
        int crc = 65535;
        int i = 0;
        while (i < data.length) {
            int nextByte = data[i];
            crc = (crc ^= nextByte);
            int bit = 0;
            do {
                if (bit >= 8) {
                    break; // Прерываем цикл, если достигли 8 битов
                }
                boolean isLSBSet = ((crc & 1) == 1); // LSB - Наименее значимый бит (Least significant bit)
                if (isLSBSet) {
                    crc = ((crc >>> 1) ^ 40961); // Маска для полинома 0xA001
                } else {
                    crc = crc >>> 1; // Беззнаковый сдвиг вправо на 1
                }
                bit++;
            } while (true);
            ++i;
        }
        return crc & 0xFFFF;
    }

    private static String padTwo(int number) {
        StringBuffer result = new StringBuffer();
        result.append(number);
        // 7 gives "07"; values that already have two or more characters, such as 123 or -5, stay
        // as they are.
        while (result.length() < 2) {
            result.insert(0, '0');
        }
        return result.toString();
    }

    public static synchronized String formatDate(long time) {
        String dateString = new String();
        String month;
        String year;
        String day;
        int monthNumber;

        // Uses the GMT calendar; the result is day.MM.YYYY with the day unpadded.
        reusedDate.setTime(time);
        Tools.gmtCalendar.setTime(reusedDate);
        monthNumber = Tools.gmtCalendar.get(Calendar.MONTH) + 1;
        month = (monthNumber < 10) ? ("0" + monthNumber) : String.valueOf(monthNumber);

        year = String.valueOf(Tools.gmtCalendar.get(Calendar.YEAR));
        day = String.valueOf(Tools.gmtCalendar.get(Calendar.DATE));
        dateString = new StringBuffer().append(day).append(".").append(month).append(".").append(year).toString();
        return dateString;
    }

    public static synchronized String formatTime(long time) {
        String hour;
        String minute;
        String second;
        int hourNumber;
        int minuteNumber;
        int secondNumber;

        reusedDate.setTime(time);
        // Local time as HH:mm:ss, each part two digits.
        Tools.calendar.setTime(reusedDate);
        hourNumber = Tools.calendar.get(Calendar.HOUR_OF_DAY);
        minuteNumber = Tools.calendar.get(Calendar.MINUTE);
        secondNumber = Tools.calendar.get(Calendar.SECOND);
        hour = (hourNumber < 10) ? ("0" + hourNumber) : String.valueOf(hourNumber);
        minute = (minuteNumber < 10) ? ("0" + minuteNumber) : String.valueOf(minuteNumber);
        second = (secondNumber < 10) ? ("0" + secondNumber) : String.valueOf(secondNumber);
        return new StringBuffer().append(hour).append(":").append(minute).append(":").append(second).toString();
    }

    public static String formatDuration(long duration) {
        // Example: 3725000 ms is 3725 s, or 62 minutes, or 1 hour, giving "1:02:05". Under an hour
        // the hour part is left out, so 65000 ms gives "01:05".
        long secondsMillis = duration / 1000L;
        long minutesMillis = secondsMillis / 60L;
        int hours = (int) (minutesMillis / 60L);
        long seconds = secondsMillis - minutesMillis * 60L;
        long min = minutesMillis - (long) (hours * 60);
        String hoursTimeString = (hours == 0) ? "" : ((hours) + ":");
        String minutesFinalTimeString = min + "";
        if (minutesFinalTimeString.length() == 1) {
            minutesFinalTimeString = ("0" + minutesFinalTimeString);
        }
        String finalSec = seconds + "";
        if (finalSec.length() == 1) {
            finalSec = ("0" + finalSec);
        }
        String resultTimeString = new StringBuffer().append(hoursTimeString).append(minutesFinalTimeString).append(":").append(finalSec).toString();
        return resultTimeString;
    }

    public static synchronized int packedDate(long time) {
        int packedDate;

        reusedDate.setTime(time);
        Tools.gmtCalendar.setTime(reusedDate);
        // The year ends up from bit 16 up, the month index from Calendar.MONTH (0 for the first
        // month) in bits 8 to 15, and the day in the low byte, all read in GMT.
        packedDate = Tools.gmtCalendar.get(Calendar.YEAR) << 8;
        packedDate += Tools.gmtCalendar.get(Calendar.MONTH);
        packedDate <<= 8;
        packedDate += Tools.gmtCalendar.get(Calendar.DATE);
        return packedDate;
    }
}
