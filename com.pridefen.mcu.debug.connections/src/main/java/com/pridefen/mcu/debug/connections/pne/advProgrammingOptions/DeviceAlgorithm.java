/*
 * Loads a device algorithm text file of "KEY = value ; comment" lines and turns selected keys into
 * small records for trims, ICS ranges, a base address, address ranges and user entries. The
 * constructor reads the whole file into a list once. Each lookup then rewinds one shared iterator
 * over that list, so lookups run one after another and share the record field. The public
 * accessors derive trim bounds, check typed trim values and addresses, and snap addresses to row
 * boundaries inside the configured ranges. The first trim, ICS range and base-address entries are
 * the single values these checks use.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public class DeviceAlgorithm {

    /**
     * Each array holds one element per matching line, in file order, and is sized when the file is
     * read.
     */
    private Trim[] trims;
    private IcsRange[] icsRanges;
    private NoBaseAddress[] noBaseAddresses;
    private AddressRange[] addressRanges;
    private User[] users;

    private final String TRIM           = "TRIM";               // Trim values
    private final String NINEBIT_TRIM   = "09BIT_TRIM";         // 9-bit trim values
    private final String HCS08_TRIM     = "HCS08_TRIM";         // HCS08 trim values
    private final String QD4NINEBIT_TRIM   = "09QD4_TRIM";      // QD4 9-bit trim values
    private final String ICS_RANGE      = "ICS_RANGE";          // ICS range for the MCU
    private final String NO_BASE_ADDRESS= "NO_BASE_ADDRESS";    // Base address added to the address ranges
    private final String ADDR_RANGE     = "ADDR_RANGE";         // Range of addresses available for programming
    private final String USER           = "USER";               // Any other additional fields to be displayed
    private final String PRESERVE_PARTITION =
            "PRESERVE_PARTITION"; // Partition range of addresses to be preserved

    /**
     * Maps a key to its raw values. TRIM holds whichever trim variant was found first, and
     * PRESERVE_PARTITION is present only when the file mentions it.
     */
    private Map<String, String[]> algorithmEntries = new HashMap<String, String[]>();

    private File    algorithmFile   = null;
    private BufferedReader  br      = null;
    private String  record          = null;
    String headerDelim = "[";
    String terminator = "[";
    /**
     * Holds every line of the file in order; list walks it and is rewound by reset before each
     * scan.
     */
    LinkedList<String> addList = new LinkedList<>();
    ListIterator<String> list = null;

    protected class Address {
        private boolean valid;
        private String value;


        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }


        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Fields are positional slash-separated values: nine-bit variants fill five fields plus a
     * default at index 5, and HCS08 fills two fields plus a default at index 2.
     */
    protected class Trim {
        private String field1;
        private String field2;
        private String field3;
        private String field4;
        private String field5;
        private String defaultTrim;

        public void setField1(String field1) {
            this.field1 = field1;
        }

        public String getField1() {
            return field1;
        }

        public void setField2(String field2) {
            this.field2 = field2;
        }

        public String getField2() {
            return field2;
        }

        public void setField3(String field3) {
            this.field3 = field3;
        }

        public String getField3() {
            return field3;
        }

        public void setField4(String field4) {
            this.field4 = field4;
        }

        public String getField4() {
            return field4;
        }

        public void setField5(String field5) {
            this.field5 = field5;
        }

        public String getField5() {
            return field5;
        }

        public void setDefaultTrim(String defaultTrim) {
            this.defaultTrim = defaultTrim;
        }

        public String getDefaultTrim() {
            return defaultTrim;
        }
    }

    /**
     * Min and max are kept as read, in tenths, and getMinTrim and getMaxTrim divide them by ten.
     */
    protected class IcsRange {
        private String min;
        private String max;
        private String divider;

        public void setMin(String min) {
            this.min = min;
        }

        public String getMin() {
            return min;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMax() {
            return max;
        }

        public void setDivider(String divider) {
            this.divider = divider;
        }

        public String getDivider() {
            return divider;
        }
    }

    protected class NoBaseAddress {
        private String address;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * Start and end are hex offsets that the address checks add to the base address, and the
     * boundary mask is hex and gives the row size.
     */
    protected class AddressRange {
        private String start;
        private String end;
        private String memoryType;
        private String boundaryMask;
        private String eraseMask;


        public void setStart(String start) {
            this.start = start;
        }

        public String getStart() {
            return start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getEnd() {
            return end;
        }

        public void setMemoryType(String memoryType) {
            this.memoryType = memoryType;
        }

        public String getMemoryType() {
            return memoryType;
        }

        public void setBoundaryMask(String boundaryMask) {
            this.boundaryMask = boundaryMask;
        }

        public String getBoundaryMask() {
            return boundaryMask;
        }

        public void setEraseMask(String eraseMask) {
            this.eraseMask = eraseMask;
        }

        public String getEraseMask() {
            return eraseMask;
        }
    }

    protected class User {
        private String value;

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private void readAlgorithm(String path) throws IOException {
        boolean nineBitTrim = false;

        algorithmFile = new File(path);
        FileReader fr =  new FileReader(algorithmFile);
        br = new BufferedReader(fr);

        // All lines are read before any lookup, because getElements and keyExistsInAlgorithmFile
        // only walk the in-memory list.
        while ((record = br.readLine()) != null) {
            addList.add(record);
        }
        br.close();
        fr.close();
        list = addList.listIterator();

        // Variants are tried in the order 09BIT_TRIM, then 09QD4_TRIM, then HCS08_TRIM, and only
        // the first one present is stored. With none present TRIM maps to an empty array, so trims
        // gets length zero.
        if (getElements(NINEBIT_TRIM).length > 0) {
            algorithmEntries.put(TRIM, getElements(NINEBIT_TRIM));
            nineBitTrim = true;
        } else if (getElements(QD4NINEBIT_TRIM).length > 0) {
            algorithmEntries.put(TRIM, getElements(QD4NINEBIT_TRIM));
            nineBitTrim = true;
        } else if (getElements(HCS08_TRIM).length > 0) {
            algorithmEntries.put(TRIM, getElements(HCS08_TRIM));
            nineBitTrim = false;
        } else {
            algorithmEntries.put(TRIM, new String[0]);
        }
        algorithmEntries.put(ICS_RANGE, getElements(ICS_RANGE));                // Grabbing the ICS_RANGE lines from the algorithm file
        algorithmEntries.put(NO_BASE_ADDRESS, getElements(NO_BASE_ADDRESS));    // Grabbing the NO_BASE_ADDRESS lines from the algorithm file
        algorithmEntries.put(ADDR_RANGE, getElements(ADDR_RANGE));              // Grabbing the ADDR_RANGE lines from the algorithm file
        algorithmEntries.put(USER, getElements(USER));
        // The check matches the text anywhere in a line, even inside a trailing comment, so the
        // stored array can be empty while hasPreservePartition still returns true.
        if (keyExistsInAlgorithmFile(PRESERVE_PARTITION)) {
            algorithmEntries.put(PRESERVE_PARTITION, getElements(PRESERVE_PARTITION));
        }

        // Each record array takes the length of the value array read for its key, so a key missing
        // from the file gives a zero-length array.
        trims = new Trim[algorithmEntries.get(TRIM).length];
        icsRanges = new IcsRange[algorithmEntries.get(ICS_RANGE).length];
        noBaseAddresses = new NoBaseAddress[algorithmEntries.get(NO_BASE_ADDRESS).length];
        addressRanges = new AddressRange[algorithmEntries.get(ADDR_RANGE).length];
        users = new User[algorithmEntries.get(USER).length];


        for(int i = 0; i < trims.length; i++) {
            String value = algorithmEntries.get(TRIM)[i];
            trims[i] = new Trim();
            // The nine-bit flag picks the field layout, so an HCS08 line read with the nine-bit
            // layout would put its default into field3.
            if (nineBitTrim) {
                trims[i].setField1(getAlgorithmValue(value, 0));
                trims[i].setField2(getAlgorithmValue(value, 1));
                trims[i].setField3(getAlgorithmValue(value, 2));
                trims[i].setField4(getAlgorithmValue(value, 3));
                trims[i].setField5(getAlgorithmValue(value, 4));
                trims[i].setDefaultTrim(getAlgorithmValue(value, 5));
            } else {
                trims[i].setField1(getAlgorithmValue(value, 0));
                trims[i].setField2(getAlgorithmValue(value, 1));
                trims[i].setDefaultTrim(getAlgorithmValue(value, 2));
            }
        }

        for(int i = 0; i < icsRanges.length; i++) {
            String value = algorithmEntries.get(ICS_RANGE)[i];
            icsRanges[i] = new IcsRange();
            icsRanges[i].setMin(getAlgorithmValue(value, 0));
            icsRanges[i].setMax(getAlgorithmValue(value, 1));
            icsRanges[i].setDivider(getAlgorithmValue(value, 2));
        }

        for(int i = 0; i < noBaseAddresses.length; i++) {
            String value = algorithmEntries.get(NO_BASE_ADDRESS)[i];
            noBaseAddresses[i] = new NoBaseAddress();
            noBaseAddresses[i].setAddress(getAlgorithmValue(value, 0));
        }

        for(int i = 0; i < addressRanges.length; i++) {
            String value = algorithmEntries.get(ADDR_RANGE)[i];
            addressRanges[i] = new AddressRange();
            addressRanges[i].setStart(getAlgorithmValue(value, 0));
            addressRanges[i].setEnd(getAlgorithmValue(value, 1));
            addressRanges[i].setMemoryType(getAlgorithmValue(value, 2));
            addressRanges[i].setBoundaryMask(getAlgorithmValue(value, 3));
            addressRanges[i].setEraseMask(getAlgorithmValue(value, 4));

        }

        for(int i = 0; i < users.length; i++) {
            String value = algorithmEntries.get(USER)[i];
            users[i] = new User();
            users[i].setValue(getAlgorithmValue(value, 0));
        }

        if (br != null) {
            br.close();
        }
    }

    public DeviceAlgorithm(String path) throws IOException {
        readAlgorithm(path);
    }

    /**
     * Returns the token at the given zero-based index, splitting on "/", or "" when there are
     * fewer tokens. StringTokenizer drops empty tokens, so "10//8" at index 1 gives "8", and
     * "10/20/8" at index 2 gives "8".
     */
    private String getAlgorithmValue(String value, int index) {
        String str = "";
        StringTokenizer st = new StringTokenizer(value, "/");
        for (int i = 0; i < index; i++) {
            if(st.hasMoreTokens()) {
                st.nextToken();
            }
        }
        if(st.hasMoreTokens()) {
            str = st.nextToken();
        }

        return str;
    }

    /**
     * Splits each line at "=" and keeps the trimmed second token cut at the first ";". For example
     * "ADDR_RANGE = 0000/FFFF ; flash" gives key "ADDR_RANGE" and value "0000/FFFF". A line
     * without "=" has the whole line as its key and "" as its value. Keys match
     * case-insensitively.
     */
    private String[] getElements(String element) {
        ArrayList<String>elementList = new ArrayList<String>();
        reset();
        while (list.hasNext()) {
            String key = "";
            String value = "";
            record = list.next();
            StringTokenizer st = new StringTokenizer(record, "=");
            if (st.hasMoreTokens()) {
                key = st.nextToken().trim();
            }
            if (st.hasMoreTokens()) {
                value = st.nextToken().trim();
                StringTokenizer comment = new StringTokenizer(value, ";");
                if (comment.hasMoreTokens()){
                    value = comment.nextToken().trim();
                }
            }
            if (key.toLowerCase().equals(element.toLowerCase())) {
                elementList.add(value);
            }
        }
        String elements[] = new String[elementList.size()];
        return elementList.toArray(elements);
    }

    /**
     * Case-insensitive substring match on whole lines, not a key comparison.
     */
    private boolean keyExistsInAlgorithmFile(String element) {
        reset();
        while (list.hasNext()) {
            record = list.next();
            if (record.toLowerCase().contains(element.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewinds to the first line so every scan covers the whole file.
     */
    private void reset() {
        while (list.hasPrevious()) {
            list.previous();
        }
        record = "";
    }

    /**
     * Returns the first trim entry of whichever variant was stored, and throws
     * ArrayIndexOutOfBoundsException when the file had none.
     */
    public Trim get9BitTrim() {
        return trims[0];
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the file has no ICS_RANGE line.
     */
    public IcsRange getIcsRange() {
        return icsRanges[0];
    }

    public String getNoBaseAddress() {
        // The parsed result is discarded: the call only throws NumberFormatException when the
        // address is not hex, and the string is returned as written.
        Long.parseLong(noBaseAddresses[0].getAddress(), 16);
        return noBaseAddresses[0].getAddress();
    }

    public AddressRange[] getAddressRanges() {
        return addressRanges;
    }

    public User[] getUserEntries() {
        return users;
    }

    /**
     * The default trim is hex and the divider decimal in tenths, so 25 stands for 2.5; for example
     * 0x80 with divider 25 gives 128/2.5 = "51.2".
     */
    public String getDefaultTrim() {
        // Both parses are uncaught, so a non-hex default or a non-decimal divider throws
        // NumberFormatException to the caller.
        int dflt =  Integer.parseInt(get9BitTrim().getDefaultTrim(), 16);
        float divider =  Integer.parseInt(getIcsRange().getDivider())/10.0F;
        float defaultTrim = dflt/divider;
        return Float.toString(defaultTrim);
    }

    public String getMinTrim() {
        // The ICS minimum is stored in tenths, so "312" gives "31.2"; getMaxTrim does the same for
        // the maximum.
        float min =  Float.parseFloat(getIcsRange().getMin())/10;

        return Float.toString(min);
    }

    public String getMaxTrim() {
        float max =  Float.parseFloat(getIcsRange().getMax())/10;
        return Float.toString(max);
    }


    //-----------------------------------------------------------------------
    // validates the custom trim value provided by the user
    //
    //-----------------------------------------------------------------------
    public boolean validateCustomTrim(String trim) {
        // Both bounds are inclusive, and any unparsable value makes the result false rather than
        // throwing.
        float customTrim, maxTrim, minTrim;
        try {
            customTrim = Float.parseFloat(trim);
            maxTrim = Float.parseFloat(getMaxTrim());
            minTrim = Float.parseFloat(getMinTrim());

            if (customTrim < minTrim || customTrim > maxTrim) {
                return false;
            }
        } catch(NumberFormatException e) {
            return false;
        }

        return true;
    }

    /**
     * Trim support is judged by the presence of ICS_RANGE lines, not trim lines, because the trim
     * bounds come from the ICS range.
     */
    public boolean hasTrim() {
        if (icsRanges.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when any ADDR_RANGE line exists.
     */
    public boolean hasPreserveRange() {
        if (addressRanges.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when any USER value contains "pa partition", in any letter case.
     */
    public boolean hasPartition() {
        for (int i = 0; i < users.length; i++) {
            if (users[i].getValue().toLowerCase().contains("pa partition")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPreservePartition() {
        return algorithmEntries.containsKey(PRESERVE_PARTITION);
    }

    /**
     * The base is parsed outside the try, so a non-hex base throws to the caller, while a non-hex
     * input returns false. An input of 0 stands for the base itself. Ranges are inclusive offsets
     * from the base: with base 10000000 and range 0000..FFFF, 1000FFFF is valid and 10010000 is
     * not.
     */
    public boolean isAddressValid(String input) {
        long value, start, end;
        boolean valid = false;

        long base = Long.parseLong(getNoBaseAddress(), 16);

        try {
            value = Long.parseLong(input, 16);
            if (value == 0) {
                value = base;
            }
            for (int i = 0; i < getAddressRanges().length; i++) {
                AddressRange addressRange = getAddressRanges()[i];
                start = Long.parseLong(addressRange.getStart(), 16) + base;
                end = Long.parseLong(addressRange.getEnd(), 16) + base;
                if (value < start || value > end) {
                    continue;
                }

                valid = true;
                break;
            }
        } catch(NumberFormatException e) {
            return false;
        }

        return valid;
    }

    /**
     * A value below a range's start is raised to it, so a value in a gap moves up to the next
     * range. For example, with ranges 00..FF and 200..2FF and base 0, input 150 becomes 200. Only
     * the last range clamps values above its end. An unparsable input returns null.
     */
    public String alignAddressStart(String input) {
        long value, start, end;
        String address = null;

        long base = Long.parseLong(getNoBaseAddress(), 16);

        try {
            value = Long.parseLong(input, 16);
            if (value == 0) {
                value = base;
            }
            for (int i = 0; i < getAddressRanges().length; i++) {
                AddressRange addressRange = getAddressRanges()[i];
                start = Long.parseLong(addressRange.getStart(), 16) + base;
                end = Long.parseLong(addressRange.getEnd(), 16) + base;
                if (value < start) {
                    value = start;
                }

                if (i == getAddressRanges().length-1 ) {
                    if (value > end) {
                        value = end;
                    }
                }

                if (value < start || value > end) {
                    continue;
                }

                long boundaryMask = Long.parseLong(getAddressRanges()[i].getBoundaryMask(), 16);
                // The row size is the two's complement of the 32-bit mask: FFFFFE00 gives 0x200,
                // so 1234 rounds down to 1200, then is raised to start if that falls below it.
                long rowSize = (0x100000000L - boundaryMask);
                value = value - (value % rowSize); // aligning start address to the row boundary
                if (value < start) {
                    value = start;
                }
                // %h prints the hex hash code of the Long, which equals the value itself for
                // values below 2^32. It has no leading zeros and is upper-cased here.
                address = String.format("%h", value).toUpperCase();
                break;
            }
        } catch(NumberFormatException e) {

        }

        return address;
    }

    /**
     * Unlike alignAddressStart, a value in the gap before the next range is pulled down to the
     * current range's end. The result is the last address of the row holding the value.
     */
    public String alignAddressEnd(String input) {
        long value, start, end;
        String address = null;

        long base = Long.parseLong(getNoBaseAddress(), 16);

        try {
            value = Long.parseLong(input, 16);
            if (value == 0) {
                value = base;
            }
            for (int i = 0; i < getAddressRanges().length; i++) {
                AddressRange addressRange = getAddressRanges()[i];
                start = Long.parseLong(addressRange.getStart(), 16) + base;
                end = Long.parseLong(addressRange.getEnd(), 16) + base;
                if (value < start) {
                    value = start;
                }

                if (i == getAddressRanges().length-1) {
                    if (value > end) {
                        value = end;
                    }
                } else {
                    // Each non-last range compares with the following range's start, so ranges are
                    // read as sorted ascending and non-overlapping.
                    AddressRange nextAddressRange = getAddressRanges()[i+1];
                    long nextStart = Long.parseLong(nextAddressRange.getStart(), 16) + base;
                    if (value > end && value < nextStart) {
                        value = end;
                    }

                }

                if (value  < start || value > end) {
                    continue;
                }
                long boundaryMask = Long.parseLong(getAddressRanges()[i].getBoundaryMask(), 16);
                long rowSize = (0x100000000L - boundaryMask);
                value = value - (value % rowSize); // aligning down to the row boundary
                // With row size 0x200, value 1234 rounds to 1200 and ends as 13FF.
                value = value + rowSize-1; // aligning end address to the row boundary -1
                address = String.format("%h", value).toUpperCase();
                break;
            }
        } catch(NumberFormatException e) {

        }

        return address;
    }
}
