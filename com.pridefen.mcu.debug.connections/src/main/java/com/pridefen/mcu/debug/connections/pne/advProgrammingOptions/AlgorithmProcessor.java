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

public class AlgorithmProcessor
{
	/* Object which encapsulates the TRIM parameters */
	protected class Trim
	{
		private String field1, field2, field3, field4, field5, defaultTrim;
		
		public void setField1(String field1)
		{
			this.field1 = field1;
		}
		
		public String getField1()
		{
			return field1;
		}
		
		public void setField2(String field2)
		{
			this.field2 = field2;
		}
		
		public String getField2()
		{
			return field2;
		}
		
		public void setField3(String field3)
		{
			this.field3 = field3;
		}
		
		public String getField3()
		{
			return field3;
		}
		
		public void setField4(String field4)
		{
			this.field4 = field4;
		}
		
		public String getField4()
		{
			return field4;
		}
		
		public void setField5(String field5)
		{
			this.field5 = field5;
		}
		
		public String getField5()
		{
			return field5;
		}
		
		public void setDefaultTrim(String defaultTrim)
		{
			this.defaultTrim = defaultTrim;
		}
		
		public String getDefaultTrim()
		{
			return defaultTrim;
		}
	}
	
	/* Object which encapsulates the ICS range parameters */
	protected class IcsRange
	{
		private String min, max, divider;
		
		public void setMin(String min)
		{
			this.min = min;
		}
		
		public String getMin()
		{
			return min;
		}
		
		public void setMax(String max)
		{
			this.max = max;
		}
		
		public String getMax()
		{
			return max;
		}
		
		public void setDivider(String divider)
		{
			this.divider = divider;
		}
		
		public String getDivider()
		{
			return divider;
		}
	}
	
	/* Object which encapsulates the no base address parameters */
	protected class NoBaseAddress
	{
		private String address;
		
		public void setAddress(String address)
		{
			this.address = address;
		}
		
		public String getAddress()
		{
			return address;
		}
	}
	
	/* Object which encapsulates the address range parameters */
	protected class AddressRange
	{
		private String start, end, memoryType, boundaryMask, eraseMask;
		
		public void setStart(String start)
		{
			this.start = start;
		}
		
		public String getStart()
		{
			return start;
		}
		
		public void setEnd(String end)
		{
			this.end = end;
		}
		
		public String getEnd()
		{
			return end;
		}
		
		public void setMemoryType(String memoryType)
		{
			this.memoryType = memoryType;
		}
		
		public String getMemoryType()
		{
			return memoryType;
		}
		
		public void setBoundaryMask(String boundaryMask)
		{
			this.boundaryMask = boundaryMask;
		}
		
		public String getBoundaryMask()
		{
			return boundaryMask;
		}
		
		public void setEraseMask(String eraseMask)
		{
			this.eraseMask = eraseMask;
		}
		
		public String getEraseMask()
		{
			return eraseMask;
		}
	}
	
	/* Object which encapsulates the user defined parameters */
	protected class User
	{
		private String value;
		
		public void setValue(String value)
		{
			this.value = value;
		}
		
		public String getValue()
		{
			return value;
		}
	}
	
	/* Object which encapsulates an address value and whether it is valid */
	protected class Address
	{
		private boolean validAddress;
		private String value;
		
		public void setValid(boolean validAddress)
		{
			this.validAddress = validAddress;
		}
		
		public boolean isValid()
		{
			return validAddress;
		}
		
		public void setValue(String value)
		{
			this.value = value;
		}
		
		public String getValue()
		{
			return value;
		}
	}
	
	/* Object arrays, empty until a file is read, so an unreadable file reports no options */
    private Trim trims[] = new Trim[0];
    private IcsRange icsRanges[] = new IcsRange[0];
    private NoBaseAddress noBaseAddresses[] = new NoBaseAddress[0];
    private AddressRange addressRanges[] = new AddressRange[0];
    private User users[] = new User[0];
    
	/* Field identifiers */
    private final String TRIM = "TRIM", NINEBIT_TRIM = "09BIT_TRIM", HCS08_TRIM = "HCS08_TRIM", QD4NINEBIT_TRIM = "09QD4_TRIM", ICS_RANGE = "ICS_RANGE", NO_BASE_ADDRESS = "NO_BASE_ADDRESS",
    	ADDR_RANGE = "ADDR_RANGE", USER = "USER";
    
    /* Variables used for reading the algorithm file */
    private Map<String, String[]> algorithmEntries = new HashMap<String, String[]>();
	private File algorithmFile = null;
	private BufferedReader br = null;
	private String record = null;
	String headerDelim = "[", terminator = "[";
	LinkedList<String>  addList = new LinkedList<String>();
	ListIterator<String> list = null;
	
	/**
	 * Reads in an algorithm file and retrieves the algorithm parameters
	 * 
	 * @param path
	 *            The path to the algorithm file
	 */
	private void readAlgorithm(String path)
	{
		try
		{
			boolean nineBitTrim = false;
			algorithmFile = new File(path);
			FileReader fr = new FileReader(algorithmFile);
			br = new BufferedReader(fr);
			
			/* Retrieve all algorithm parameters */
			
			while ((record = br.readLine()) != null)
			{
				// The whole file is kept in memory so that each getElements call can scan it again
				// from the start.
				addList.add(record);
			}
			br.close();
			fr.close();
			list = addList.listIterator();
			
			/* 09 BIT TRIM */
			if (getElements(NINEBIT_TRIM).length > 0)
			{
				algorithmEntries.put(TRIM, getElements(NINEBIT_TRIM));
				// Nine-bit and QD4 trims hold six '/' fields; HCS08 trims hold three, so this flag
				// picks how each entry is split below.
				nineBitTrim = true;
			}
			/* 09 QD4 TRIM */
			else if (getElements(QD4NINEBIT_TRIM).length > 0)
			{
				algorithmEntries.put(TRIM, getElements(QD4NINEBIT_TRIM));
				nineBitTrim = true;
			}
			/* HCS08 TRIM */
			else if (getElements(HCS08_TRIM).length > 0)
			{
				algorithmEntries.put(TRIM, getElements(HCS08_TRIM));
				nineBitTrim = false;
			}
			else
			{
				// An empty array keeps the trims array sized to zero rather than failing on a
				// missing map entry.
				algorithmEntries.put(TRIM, new String[0]);
			}
			
			algorithmEntries.put(ICS_RANGE, getElements(ICS_RANGE));
			algorithmEntries.put(NO_BASE_ADDRESS, getElements(NO_BASE_ADDRESS));
			algorithmEntries.put(ADDR_RANGE, getElements(ADDR_RANGE));
			algorithmEntries.put(USER, getElements(USER));
			
			trims = new Trim[algorithmEntries.get(TRIM).length];
			icsRanges = new IcsRange[algorithmEntries.get(ICS_RANGE).length];
			noBaseAddresses = new NoBaseAddress[algorithmEntries.get(NO_BASE_ADDRESS).length];
			addressRanges = new AddressRange[algorithmEntries.get(ADDR_RANGE).length];
			users = new User[algorithmEntries.get(USER).length];
			String value = "";
			
			for (int i = 0; i < trims.length; i++)
			{
				value = algorithmEntries.get(TRIM)[i];
				trims[i] = new Trim();
				
				/* 09 BIT TRIM */
				if (nineBitTrim)
				{
					trims[i].setField1(getAlgorithmValue(value, 0));
					trims[i].setField2(getAlgorithmValue(value, 1));
					trims[i].setField3(getAlgorithmValue(value, 2));
					trims[i].setField4(getAlgorithmValue(value, 3));
					trims[i].setField5(getAlgorithmValue(value, 4));
					trims[i].setDefaultTrim(getAlgorithmValue(value, 5));
				}
				/* HCS08 TRIM */
				else
				{
					trims[i].setField1(getAlgorithmValue(value, 0));
					trims[i].setField2(getAlgorithmValue(value, 1));
					trims[i].setDefaultTrim(getAlgorithmValue(value, 2));
				}
			}
			
			for (int i = 0; i < icsRanges.length; i++)
			{
				value = algorithmEntries.get(ICS_RANGE)[i];
				icsRanges[i] = new IcsRange();
				icsRanges[i].setMin(getAlgorithmValue(value, 0));
				icsRanges[i].setMax(getAlgorithmValue(value, 1));
				icsRanges[i].setDivider(getAlgorithmValue(value, 2));
			}
			
			for (int i = 0; i < noBaseAddresses.length; i++)
			{
				value = algorithmEntries.get(NO_BASE_ADDRESS)[i];
				noBaseAddresses[i] = new NoBaseAddress();
				noBaseAddresses[i].setAddress(getAlgorithmValue(value, 0));
			}
			
			for (int i = 0; i < addressRanges.length; i++)
			{
				value = algorithmEntries.get(ADDR_RANGE)[i];
				addressRanges[i] = new AddressRange();
				addressRanges[i].setStart(getAlgorithmValue(value, 0));
				addressRanges[i].setEnd(getAlgorithmValue(value, 1));
				addressRanges[i].setMemoryType(getAlgorithmValue(value, 2));
				addressRanges[i].setBoundaryMask(getAlgorithmValue(value, 3));
				addressRanges[i].setEraseMask(getAlgorithmValue(value, 4));
			}
			
			for (int i = 0; i < users.length; i++)
			{
				value = algorithmEntries.get(USER)[i];
				users[i] = new User();
				users[i].setValue(getAlgorithmValue(value, 0));
			}		
		}
		catch (IOException e)
		{
		}
		finally
		{
			// This also closes the reader when reading stops partway; closing it again after a
			// normal read has no effect.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	public AlgorithmProcessor(String path)
	{
		readAlgorithm(path);
	}
	
	/**
	 * Retrieves the value at the given index of a '/' separated
	 * algorithm field value
	 * 
	 * @param value
	 * 			The '/' separated field value
	 * @param index
	 * 			The index of the value in the field
	 */
	private String getAlgorithmValue(String value, int index)
	{
		int i = 0;
		String result = "";
		// StringTokenizer skips empty tokens, so "a//b" counts "b" as index 1, not 2.
		StringTokenizer st = new StringTokenizer(value, "/");
		
		/* Loop to specified index */
		for (i = 0; i < index; i++)
		{
			if (st.hasMoreTokens())
			{
				st.nextToken();
			}
		}
		
		if (st.hasMoreTokens())
		{
			result = st.nextToken();
		}

		// An index past the last field yields an empty string rather than null.
		return result;
	}
	
	/**
	 * Retrieves elements of a specific parameter within an algorithm
	 * 
	 * @param element
	 *            The parameter field to include in result the search result
	 */
	private String[] getElements(String element)
	{
		ArrayList<String> elementList = new ArrayList<String>();
		// Each search walks the whole file, so the shared iterator must be rewound first.
		reset();

		while (list.hasNext())
		{
			String key = "", value = "";
			record = list.next();
			StringTokenizer st = new StringTokenizer(record, "=");

			if (st.hasMoreTokens())
			{
				// Keys are compared without case, so "addr_range" and "ADDR_RANGE" match the same
				// entries.
				key = st.nextToken().trim();
			}

			// Only the first token after '=' is kept, so a value containing a further '=' is cut
			// there.
			if (st.hasMoreTokens())
			{
				value = st.nextToken().trim();
				// Text after ';' is a comment and is dropped from the value.
				StringTokenizer comment = new StringTokenizer(value, ";");
				if (comment.hasMoreTokens())
				{
					value = comment.nextToken().trim();
				}
			}

			if (key.toLowerCase().equals(element.toLowerCase()))
			{
				// A matching key with no '=' still adds an empty value, so every listed key yields
				// exactly one entry in file order.
				elementList.add(value);
			}
		}

		String elements[] = new String[elementList.size()];
		elements = elementList.toArray(elements);
		return elements;
	}
	
	/**
	 * Resets the list back to the start
	 */
	private void reset()
	{
		while (list.hasPrevious())
		{
			list.previous();
		}
		record = "";
	}
	
	/**
	 * Retrieves the 9-bit TRIM parameters of the algorithm
	 * 
	 * @return An instance of the <code>Trim</code> object
	 */
	public Trim get9BitTrim()
	{
		// Only the first trim entry is used; this throws if the file has no trim entry.
		return trims[0];
	}
	
	/**
	 * Retrieves the ICS range parameters of the algorithm
	 * 
	 * @return An instance of the <code>IcsRange</code> object
	 */
	public IcsRange getIcsRange()
	{
		// Only the first ICS range is used; this throws if the file has none.
		return icsRanges[0];
	}
	
	/**
	 * Retrieves the no base address parameter of the algorithm
	 * 
	 * @return The no base address as a hexadecimal <code>String</code>
	 */
	public String getNoBaseAddress()
	{
		/* Throws NumberFormatException if the address is not valid hex */
		Long.parseLong(noBaseAddresses[0].getAddress(), 16);
		
		// The address is checked as hex above and then returned unchanged as text.
		return noBaseAddresses[0].getAddress();
	}
	
	/**
	 * Retrieves the address range parameters of the algorithm
	 * 
	 * @return An array of <code>AddressRange</code> objects
	 */
	public AddressRange[] getAddressRanges()
	{
		return addressRanges;
	}
	
	/**
	 * Retrieves the user defined parameters of the algorithm
	 * 
	 * @return An array of <code>User</code> objects
	 */
	public User[] getUserEntries()
	{
		return users;
	}
	
	/**
	 * Gets the default trim value
	 * 
	 * @return A <code>String</code> representation of the default trim value
	 */
	public String getDefaultTrim()
	{
		// The default trim is hex and the divider is decimal in tenths, e.g. trim 0x64 (100) with
		// divider 25 gives 100 / 2.5 = 40.0.
		int dflt = Integer.parseInt(get9BitTrim().getDefaultTrim(), 16);
		float divider = Integer.parseInt(getIcsRange().getDivider())/10.0F;
		float defaultTrim =  dflt / divider;
		
		return Float.toString(defaultTrim);
	}
	
	/**
	 * Gets the minimum trim value
	 * 
	 * @return A <code>String</code> representation of the minimum trim value
	 */
	public String getMinTrim()
	{
		// ICS range values are stored in tenths, so 320 becomes 32.0.
		float min = Float.parseFloat(getIcsRange().getMin()) / 10;
		
		return Float.toString(min);
	}
	
	/**
	 * Gets the maximum trim value
	 * 
	 * @return A <code>String</code> representation of the maximum trim value
	 */
	public String getMaxTrim()
	{
		float max = Float.parseFloat(getIcsRange().getMax()) / 10;
		
		return Float.toString(max);
	}

	/**
	 * Validates a custom trim value
	 * 
	 * @param trim
	 * 			The trim value to be validated
	 * @return True if the specified trim value is valid, false otherwise
	 */
	public boolean validateCustomTrim(String trim)
	{
		float customTrim = 0, maxTrim = 0, minTrim = 0;
		
		try
		{
			customTrim = Float.parseFloat(trim);
			maxTrim = Float.parseFloat(getMaxTrim());
			minTrim = Float.parseFloat(getMinTrim());
			
			// Both limits are inclusive; a value equal to min or max is accepted.
			if (customTrim < minTrim || customTrim > maxTrim)
			{
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Queries the algorithm to determine if TRIM is supported
	 * 
	 * @return True if TRIM is supported, false otherwise
	 */
	public boolean hasTrim()
	{
		// Trim support is decided by the presence of an ICS range, not by any trim entry.
		if (icsRanges.length > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Queries the algorithm to determine if a protected address range is supported
	 * 
	 * @return True if a protected address range is supported, false otherwise
	 */
	public boolean hasPreserveRange()
	{
		if (addressRanges.length > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Queries the algorithm to determine if partitions are supported
	 * 
	 * @return True if partitions are supported, false otherwise
	 */
	public boolean hasPartition()
	{
		for (int i = 0; i < users.length; i++)
		{
			// The match is a case-insensitive substring test, so any user entry containing "pa
			// partition" counts.
			if (users[i].getValue().toLowerCase().contains("pa partition"))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Validates an address value
	 * 
	 * @param input
	 * 			The address value to be validated
	 * @param appendEnd
	 * 			Specifies whether the address is a low or high address
	 * @return The validated address
	 */
	public Address validateAddress(String input, boolean appendEnd)
	{
		Address result = new Address();
		result.setValid(false);
		// This parse sits outside the try block, so a missing or non-hex base address throws to
		// the caller instead of returning an invalid result.
		long validAddress = 0, noBaseAddress = Long.parseLong(getNoBaseAddress(), 16);
		
		try
		{
			/* Convert hexadecimal address to long */
			validAddress = Long.parseLong(input, 16);
			
			/* Set to base address if no user defined address is specified */
			if (validAddress == 0)
			{
				validAddress = noBaseAddress;
			}
			
			for (int i = 0; i < getAddressRanges().length; i++)
			{
				AddressRange addressRange = getAddressRanges()[i];
				// Range bounds in the file are offsets from the base address, so both are shifted
				// by it before comparing.
				long start = Long.parseLong(addressRange.getStart(), 16) + noBaseAddress;
				long end = Long.parseLong(addressRange.getEnd(), 16) + noBaseAddress;

				if ((validAddress >= start) && (validAddress <= end))
				{
					
					/* Validation successful */
					result.setValid(true);
					
					long rowSize = 1;
					long mask = Long.parseLong(getAddressRanges()[i].getBoundaryMask(), 16);
					
					// The boundary mask is read as hex and subtracted from 2^32, so a mask of
					// FFFFFE00 gives a row size of 0x200 (512 bytes); a mask of 0 gives a 4 GiB
					// row.
					rowSize = (rowSize << 32) - mask;

					/* Align address down to the row boundary */
					validAddress = (validAddress | 0) - (validAddress % rowSize);
					
					// Rounding down can fall below the range start; a low address is clamped back
					// to start, while a high address is left to be pushed up to the row end below.
					if (validAddress < start && !appendEnd)
					{
						validAddress = start;
					}
					
					if (appendEnd)
					{
						// A high address becomes the last byte of its row, e.g. 0x1200 with a
						// 0x200 row becomes 0x13FF, and this may go past the range end.
						validAddress += rowSize - 1;
					}

					// The %h conversion formats the hash code of the boxed Long, which equals the
					// address in hex only while the value fits in 32 bits.
					result.setValue(String.format("%h", validAddress).toUpperCase());
					
					// Only the first matching range is used; later overlapping ranges are ignored.
					break;
				}
			}
		}
		catch (NumberFormatException e)
		{
		}
		
		return result;
	}
}
