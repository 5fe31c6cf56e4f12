/*
 * Looks up countries by name or by code from a fixed table of "Name-CODE" entries, which is parsed
 * into two maps and a name list on first use. Name and code lookups ignore case, and name lookups
 * also ignore surrounding spaces. Every public method calls initCountries first, so callers need
 * no setup order.
 */
package com.belretor.advance.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryHelper {

	/**
	 * Each entry is split on "-", so a country name must never contain a hyphen, or its code would
	 * be cut short.
	 */
	private static final String[] countryArray = {"Albania-AL", "Algeria-DZ", "Anguilla-AI","Antigua and Barbuda-AG", "Argentina-AR", "Aruba-AW", "Australia-AU", "Austria-AT",
			"Bahamas-BS", "Bahrain-BH", "Bangladesh-BD", "Barbados-BB", "Belarus-BY", "Belgium-BE", "Belize-BZ", "Bermuda-BM","Bolivia-BO", "Brazil-BR", "British Virgin Islands-VG","Brunei-BN",
			"Bulgaria-BG", "Cambodia-KH", "Cameroon-CM", "Canada-CA", "Cayman Islands-KY", "Chile-CL", "China-CN", "Colombia-CO",
			"Costa Rica-CR", "Croatia-HR", "Cyprus-CY", "Czech Republic-CZ","Denmark-DK", "Dominica-DM", "Dominican Republic-DO","Ecuador-EC",
			"Egypt-EG", "El Salvador-SV", "Estonia-EE", "Ethiopia-ET", "Faroe Islands-FO", "Fiji-FJ", "Finland-FI", "France-FR",
			"French Guiana-GF", "French Polynesia-PF", "Gambia-GM", "Germany-DE", "Gibraltar-GI", "Greece-GR", "Greenland-GL",
			"Grenada-GD", "Guadeloupe-GP", "Guam-GU", "Guatemala-GT", "Haiti-HT", "Honduras-HN", "Hungary-HU", "India-IN", "Indonesia-ID",
			"Ireland-IE", "Island-IS", "Israel-IL", "Italy-IT", "Jamaica-JM", "Japan-JP", "Kenya-KE", "Kuwait-KW","Latvia-LV","Lithuania-LT",
			"Luxembourg-LU", "Macedonia-MK", "Madagascar-MG","Malaysia-MY", "Maldives-MV", "Malta-MT", "Martinique-MQ", "Mauritius-MU","Mexico-MX",
			"Montenegro-ME", "Morocco-MA", "Namibia-NA", "Netherlands-NL", "New Zealand-NZ", "Nicaragua-NI", "Nigeria-NG", "Norway-NO","Oman-OM",
			"Palau-PW", "Panama-PA", "Paraguay-PY", "Peru-PE", "Philippines-PH", "Poland-PL", "Portugal-PT", "Puerto Rico-PR", "Romania-RO",
			"Russian Federation-RU","Saba(Netherlands Antilles)-AN","Saudi Arabia-SA", "Serbia-RS", "Seychelles-SC", "Singapore-SG", "Sir Lanka-LK", "Slovakia-SK", "Slovenia-SI", "South Africa-ZA", "South Korea-KR", "Spain-ES",
			"St. Barths-GP", "St. Eustatius-ANE", "St. Helena-SH", "St. Kitts-KN","St. Lucia-LC", "St. Martin/St. Maarten-AN", "St. Pierre/Miquelon-PM", "St. Vincent/Grenadines-VC","Sweden-SE",
			"Switzerland-CH", "Taiwan-TW", "Thailand-TH", "Tonga-TO",  "Trinidad/Tobago-TT", "Tunisia-TN", "Turkey-TR", "Turks and Caicos-TC",
			"Ukraine-UA", "United Arab Emirates-AE", "United Kingdom-GB", "United States-US", "US Virgin Islands-VI",
			"Venezuela-VE", "Vietnam-VN"};

	/**
	 * Guards the lazy build; the maps and list are null until the first public call sets this to
	 * true.
	 */
	private static boolean isInitialized = false;

	private static Map<String, String> countryNameToCodeMap;
	private static Map<String, String> countryCodeToNameMap;
	private static List<String> countryNames;

	/**
	 * Keys are lowercased so lookups can ignore case. Codes that appear twice, such as GP and AN,
	 * keep the name of the later entry in the code-to-name map, so "gp" gives "St. Barths" and not
	 * "Guadeloupe".
	 */
	private static void initCountries() {
		if (!isInitialized) {
			countryNameToCodeMap = new HashMap<>(countryArray.length);
			countryCodeToNameMap = new HashMap<>(countryArray.length);
			countryNames = new ArrayList<>(countryArray.length);

			for (String countryEntry : countryArray) {
				String[] nameCodePair = countryEntry.split("-");
				String countryName = nameCodePair[0];
				String countryCode = nameCodePair[1];
				countryNameToCodeMap.put(countryName.toLowerCase(), countryCode);
				countryCodeToNameMap.put(countryCode.toLowerCase(), countryName);
				countryNames.add(countryName);
			}

			isInitialized = true;
		}
	}

	/**
	 * Returns the shared list itself in table order, so a caller that changes it changes what
	 * every later caller sees.
	 */
	public static List<String> getCountryNames() {
		initCountries();
		return countryNames;
	}

	/**
	 * Gives null for a null or unknown name; " france " finds "FR" because it is trimmed and
	 * lowercased before lookup.
	 */
	public static String getCountryCode(String country) {
		initCountries();

		String countryCode = country == null ? null : countryNameToCodeMap.get(country.trim().toLowerCase());
		return countryCode == null ? null : countryCode.toUpperCase();
	}

	/**
	 * True only when the trimmed name, in any case, is in the table; null gives false.
	 */
	public static boolean isValidCountryName(String country) {
		initCountries();
		return country != null && countryNameToCodeMap.get(country.trim().toLowerCase()) != null;
	}

	/**
	 * The code is lowercased but not trimmed, so " US" is not found and gives null.
	 */
	public static String getCountryName(String countryCode) {
		initCountries();

		return countryCode == null ? null : countryCodeToNameMap.get(countryCode.toLowerCase());
	}
}
