/*
 * Loads booking-item data for one product from the remote API and turns it into business models:
 * activity and rental availability, rental times, units, persons with a price type, add-ons,
 * questions and a calculated price. Each public method starts from userRepo.rxUser() and uses the
 * user's merchantId, or for pricing the whole user, to call zoziApi. Each response passes through
 * ValidateApiResponse in doOnNext, and its body is then mapped by a private helper or a Transform
 * class. Units and add-ons each need two API calls, which Observable.zip combines. Both injected
 * fields must be set before any method is called.
 */
package com.belretor.advance.repository;

import android.support.v4.util.Pair;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonsResponse;
import com.belretor.advance.api.addons.AssociationsApiModel;
import com.belretor.advance.api.addons.AssociationsResponse;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.calculate.CalculateRequest;
import com.belretor.advance.api.calculate.CalculateResponse;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.api.calendar.CalendarRequestParametersBuilder;
import com.belretor.advance.api.calendar.CalendarsResponse;
import com.belretor.advance.api.calendar.GetAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.CalendarAvailabilityApiModel;
import com.belretor.advance.api.calendar_availability.CalendarAvailabilityResponse;
import com.belretor.advance.api.calendar_availability.DayAvailabilityApiModel;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.price_list.PriceCategoryApiModel;
import com.belretor.advance.api.price_list.PriceGroupsApiModel;
import com.belretor.advance.api.price_list.PriceListsApiModel;
import com.belretor.advance.api.price_list.PriceListsResponse;
import com.belretor.advance.api.price_list.PricesApiModel;
import com.belretor.advance.api.products.ProductResponse;
import com.belretor.advance.api.products.UnitApiModel;
import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.api.questions.QuestionsResponse;
import com.belretor.advance.api.rentaltimes.RentalTimesResponse;
import com.belretor.advance.api.units.UnitAvailabilityResponse;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.BookingItemPrice;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.RentalAvailability;
import com.belretor.advance.business_model.product.RentalTimes;
import com.belretor.advance.business_model.product.Unit;
import com.belretor.advance.transform.TransformAddonApiModel;
import com.belretor.advance.transform.TransformApiQuestion;
import com.belretor.advance.transform.TransformBooking;
import com.belretor.advance.transform.TransformBookingItemApiModel;
import com.belretor.advance.transform.TransformCalendarEntryApiModel;
import com.belretor.advance.transform.TransformPriceCategoryApiModel;
import com.belretor.advance.transform.TransformRentalTimesApiModel;
import com.belretor.advance.utils.CollectionUtils;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * There is no explicit constructor, and dependencies arrive by field injection, so an instance
 * created with new has null fields until injectMembers has run on it.
 */
public class BookingItemRepository {

	/**
	 * Client for every remote call here; it is package-private so the members injector in the same
	 * package can assign it.
	 */
	@Inject
	ZoziApi zoziApi;

	/**
	 * Supplies the current User, whose merchantId scopes every request made here.
	 */
	@Inject
	UserRepository userRepo;

	/**
	 * The window runs from the first day of the month two months back to the last day of the month
	 * four months ahead; for example, a day in month 5 gives a window from day 1 of month 3 to day
	 * 30 of month 9.
	 */
	public Observable<Map<LocalDate, List<ActivityAvailability>>> rxNonBlockedActivityAvailabilitiesMap( long productId, Long availabilityIdToIncludeAnyway ) {
		final LocalDate startDate = LocalDate.now().withDayOfMonth( 1 ).minusMonths( 2 );
		LocalDate endDate = LocalDate.now().withDayOfMonth( 1 ).plusMonths( 4 );
		// Moving to day 1 before adding months means no day-of-month has to be clamped, and this
		// step then picks 28 to 31 days depending on the month.
		endDate = endDate.withDayOfMonth( endDate.lengthOfMonth() );
		return rxNonBlockedActivityAvailabilitiesMap( productId, startDate, endDate, availabilityIdToIncludeAnyway );
	}

	/**
	 * Emits the product's calendar entries in the given range, grouped by start date and sorted by
	 * time, keeping only entries that still have places and are either unblocked or match
	 * availabilityIdToIncludeAnyway.
	 */
	public Observable<Map<LocalDate, List<ActivityAvailability>>> rxNonBlockedActivityAvailabilitiesMap( final long productId, final LocalDate startDate, final LocalDate endDate, final Long availabilityIdToIncludeAnyway ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<CalendarsResponse>>>() {
					@Override
					public Observable<Response<CalendarsResponse>> call( User user ) {
						// The query is limited to this single product and the requested date
						// window.
						HashMap<String, String> parameters = new CalendarRequestParametersBuilder()
								.setProductIDs( Collections.singletonList( productId ) )
								.setStartDate( startDate )
								.setEndDate( endDate )
								.build();
						return zoziApi.getCalendars( user.merchantId, parameters );
					}
				} )
				.doOnNext( new ValidateApiResponse<CalendarsResponse>() )
				.map( new Func1<Response<CalendarsResponse>, List<CalendarEntryApiModel>>() {
					@Override
					public List<CalendarEntryApiModel> call( Response<CalendarsResponse> calendarsResponseResponse ) {
						ArrayList<CalendarEntryApiModel> filteredList = new ArrayList<CalendarEntryApiModel>();
						for( CalendarEntryApiModel apiEntry : calendarsResponseResponse.body().calendarEntries ) {
							// A blocked entry survives only when its availabilityID equals
							// availabilityIdToIncludeAnyway; with a null argument equals returns
							// false, so only unblocked entries are kept.
							if( ! apiEntry.blocked || apiEntry.availabilityID.equals( availabilityIdToIncludeAnyway ) ) {
								filteredList.add( apiEntry );
							}
						}
						return filteredList;
					}
				} ).map( new Func1<List<CalendarEntryApiModel>, Map<LocalDate, List<ActivityAvailability>>>() {
					@Override
					public Map<LocalDate, List<ActivityAvailability>> call( List<CalendarEntryApiModel> calendarEntries ) {
						// The places check happens here, after the blocked filter, so an unblocked
						// entry with no places is still dropped.
						return getActivityAvailabilityMap( calendarEntries );
					}
				} );
	}

	/**
	 * Fetches one availability by id and transforms it directly, without the blocked or places
	 * filtering that the map methods apply.
	 */
	public Observable<ActivityAvailability> rxAvailability( final long availabilityId ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<GetAvailabilityResponse>>>() {
					@Override
					public Observable<Response<GetAvailabilityResponse>> call( User user ) {
						return zoziApi.getAvailability( user.merchantId, availabilityId );
					}
				} )
				.doOnNext( new ValidateApiResponse<GetAvailabilityResponse>() )
				.map( new Func1<Response<GetAvailabilityResponse>, ActivityAvailability>() {
					@Override
					public ActivityAvailability call( Response<GetAvailabilityResponse> response ) {
						return TransformCalendarEntryApiModel.toProductAvailability( response.body().calendarEntry );
					}
				} );
	}

	public Observable<Map<LocalDate, RentalAvailability>> rxRentalAvailability( final long productId, final LocalDate startDate, final LocalDate endDate ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<CalendarAvailabilityResponse>>>() {
					@Override
					public Observable<Response<CalendarAvailabilityResponse>> call( User user ) {
						// Both dates are sent as ISO strings; the result is keyed by date as built
						// in getRentalAvailability.
						return zoziApi.getCalendarAvailability( user.merchantId, productId, DateTimeUtils.localDateToIsoString( startDate ), DateTimeUtils.localDateToIsoString( endDate ) );
					}
				} )
				.doOnNext( new ValidateApiResponse<CalendarAvailabilityResponse>() )
				.map( new Func1<Response<CalendarAvailabilityResponse>, Map<LocalDate, RentalAvailability>>() {
					@Override
					public Map<LocalDate, RentalAvailability> call( Response<CalendarAvailabilityResponse> calendarAvailabilityResponse ) {
						return getRentalAvailability( calendarAvailabilityResponse.body().availabilities );
					}
				} );
	}

	public Observable<List<RentalTimes>> rxRentalTimes( final long productId, final LocalDate startDate ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<RentalTimesResponse>>>() {
					@Override
					public Observable<Response<RentalTimesResponse>> call( User user ) {
						// The fourth argument to getRentalTimes is always true here.
						return zoziApi.getRentalTimes( user.merchantId, productId, DateTimeUtils.localDateToIsoString( startDate ), true );
					}
				} )
				.doOnNext( new ValidateApiResponse<RentalTimesResponse>() )
				.map( new Func1<Response<RentalTimesResponse>, List<RentalTimes>>() {
					@Override
					public List<RentalTimes> call( Response<RentalTimesResponse> response ) {
						return TransformRentalTimesApiModel.toRentalTimes( response.body().rentalTimeOptions );
					}
				} );
	}

	/**
	 * Emits the product's active units that are available in the range, plus any in selectedUnits,
	 * so the current selection stays listed even when it is no longer reported as available.
	 */
	public Observable<List<Unit>> rxUnits( final long productId, final LocalDate startDate, final LocalDate endDate, final List<Unit> selectedUnits ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<List<Unit>>>() {
					@Override
					public Observable<List<Unit>> call( User user ) {
						return rxAvailableUnits( user.merchantId, productId, startDate, endDate, selectedUnits );
					}
				} );
	}

	/**
	 * Emits the persons and price type of the first price list that is valid on startDate and has
	 * a price group covering startTime; see getPersonsAndPriceType.
	 */
	public Observable<Pair<List<Person>, BookingItem.PriceType>> rxPersonsAndPricing( final long productId, final LocalDate startDate, final LocalTime startTime ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<PriceListsResponse>>>() {
					@Override
					public Observable<Response<PriceListsResponse>> call( User user ) {
						return zoziApi.getPriceLists( user.merchantId, productId );
					}
				} )
				.doOnNext( new ValidateApiResponse<PriceListsResponse>() )
				.map( new Func1<Response<PriceListsResponse>, Pair<List<Person>, BookingItem.PriceType>>() {
					@Override
					public Pair<List<Person>, BookingItem.PriceType> call( Response<PriceListsResponse> priceListsResponse ) {
						return getPersonsAndPriceType( priceListsResponse.body(), startDate, startTime );
					}
				} );
	}

	/**
	 * Emits the add-ons associated with the product, ordered and filtered as in
	 * getAddonsForAssociations.
	 */
	public Observable<List<Addon>> rxAddons( final long productId ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<List<Addon>>>() {
					@Override
					public Observable<List<Addon>> call( User user ) {
						return rxActiveAddonsForProduct( user.merchantId, productId );
					}
				} );
	}

	public Observable<List<Question>> rxQuestions( final long productId ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<QuestionsResponse>>>() {
					@Override
					public Observable<Response<QuestionsResponse>> call( User user ) {
						return zoziApi.getQuestions( user.merchantId, productId );
					}
				} )
				.doOnNext( new ValidateApiResponse<QuestionsResponse>() )
				.map( new Func1<Response<QuestionsResponse>, List<Question>>() {
					@Override
					public List<Question> call( Response<QuestionsResponse> questionsResponse ) {
						return getQuestions( questionsResponse.body().questionsAnswers );
					}
				} );
	}

	/**
	 * Prices a single item by wrapping it in a new Booking and posting that to the calculate
	 * endpoint.
	 */
	public Observable<BookingItemPrice> rxCalculate( final BookingItem bookingItem ) {
		return userRepo.rxUser()
				.flatMap( new Func1<User, Observable<Response<CalculateResponse>>>() {
					@Override
					public Observable<Response<CalculateResponse>> call( User user ) {
						Booking booking = new Booking();
						booking.items.add( bookingItem );
						BookingApiModel apiBooking = TransformBooking.toBookingApiModel( user, booking );

						for( BookingItemApiModel apiBookingItem : apiBooking.bookingItems ) {
							// The request is sent without any bookingItemID, so the calculation is
							// not tied to an existing item id.
							apiBookingItem.bookingItemID = null;
						}

						return zoziApi.calculateBooking( new CalculateRequest( apiBooking ) );
					}
				} )
				.doOnNext( new ValidateApiResponse<CalculateResponse>() )
				.map( new Func1<Response<CalculateResponse>, BookingItemPrice>() {
					@Override
					public BookingItemPrice call( Response<CalculateResponse> calculateResponse ) {
						BookingApiModel bookingApiModel = calculateResponse.body().booking;

						// A response without items yields BookingItemPrice.empty(); otherwise only
						// the first item is read, which matches the single item that was sent.
						if( bookingApiModel.bookingItems == null ) {
							return BookingItemPrice.empty();
						} else {
							return TransformBookingItemApiModel.toBookingItemPrice( bookingApiModel.bookingItems.get( 0 ) );
						}
					}
				} );
	}

	/**
	 * Sorts apiQuestions in place by displayOrder and then transforms each one, so the caller's
	 * list is reordered as a side effect.
	 */
	private List<Question> getQuestions( List<QuestionsAnswersApiModel> apiQuestions ) {
		List<Question> questions = new ArrayList<>();

		// The call CollectionUtils.orderBy will sort the list in the order of the selector
		CollectionUtils.orderBy( apiQuestions, new CollectionUtils.Selector<QuestionsAnswersApiModel, Long>() {
			@Override
			public Long select( QuestionsAnswersApiModel item ) {
				return item.displayOrder;
			}
		} );

		for( QuestionsAnswersApiModel apiQuestion : apiQuestions ) {
			questions.add( TransformApiQuestion.toQuestions( apiQuestion ) );
		}

		return questions;
	}

	/**
	 * Keeps entries with available > 0, groups them by startDate and sorts each day by startTime;
	 * for example, entries at 14:00 and 09:00 on one date plus one on the next date give two keys,
	 * the first holding 09:00 then 14:00. A date left with no entries is absent rather than mapped
	 * to an empty list.
	 */
	private Map<LocalDate, List<ActivityAvailability>> getActivityAvailabilityMap( List<CalendarEntryApiModel> calendarEntries ) {
		List<ActivityAvailability> filtered = new ArrayList<>();
		for( CalendarEntryApiModel entry : calendarEntries ) {
			if( entry.available > 0 ) {
				filtered.add( TransformCalendarEntryApiModel.toProductAvailability( entry ) );
			}
		}

		Map<LocalDate, List<ActivityAvailability>> result = new HashMap<>();

		for( ActivityAvailability currAvailability : filtered ) {
			final LocalDate startDate = currAvailability.startDate;
			List<ActivityAvailability> availabilityForStartDate;

			if( result.containsKey( startDate ) ) {
				availabilityForStartDate = result.get( startDate );
			} else {
				availabilityForStartDate = new ArrayList<>();
				result.put( startDate, availabilityForStartDate );
			}

			availabilityForStartDate.add( currAvailability );
		}

		// Each day's list is sorted once, after grouping; the HashMap keys themselves have no
		// order.
		for( List<ActivityAvailability> productAvailabilities : result.values() ) {
			Collections.sort( productAvailabilities, new Comparator<ActivityAvailability>() {
				@Override
				public int compare( ActivityAvailability lhs, ActivityAvailability rhs ) {
					return lhs.startTime.compareTo( rhs.startTime );
				}
			} );
		}

		return result;
	}

	/**
	 * Scans price lists in response order and returns the first that passes both the date and the
	 * time check; later matches are ignored. Persons follow the order of the chosen group's
	 * prices, and a price whose personCategoryIndex has no category is skipped. If no list
	 * qualifies, the result is an empty person list with a null price type.
	 */
	private Pair<List<Person>, BookingItem.PriceType> getPersonsAndPriceType( PriceListsResponse response, LocalDate startDate, LocalTime startTime ) {
		for( PriceListsApiModel priceList : response.priceLists ) {
			if( ! isPriceListSuitableForStartDate( priceList, startDate ) ) {
				continue;
			}

			PriceGroupsApiModel priceGroup = getSuitablePriceGroup( priceList.priceGroups, startTime );
			if( priceGroup == null ) {
				continue;
			}

			// Create a map of the price categories relating the index from the prices to the price category
			HashMap<Integer, PriceCategoryApiModel> priceCategoryMap = getPriceCategoryMap( priceList );

			// Based on the prices in the priceGroup and the price categories retrieve the persons
			List<Person> personList = new ArrayList<>();
			for( PricesApiModel price : priceGroup.prices ) {
				PriceCategoryApiModel priceCategory = priceCategoryMap.get( price.personCategoryIndex );
				if( priceCategory != null ) {
					Person person = TransformPriceCategoryApiModel.toPerson( priceCategory );
					personList.add( person );
				}
			}

			BookingItem.PriceType priceType = null;
			// An unrecognised priceType string leaves priceType null while the persons are still
			// returned.
			switch( priceList.priceType ) {
				case "perperson":
					priceType = BookingItem.PriceType.PER_PERSON;
					break;
				case "perunit":
					priceType = BookingItem.PriceType.PER_UNIT;
					break;
				case "perbooking":
					priceType = BookingItem.PriceType.PER_BOOKING;
					break;
			}

			return new Pair<>( personList, priceType );
		}

		return new Pair<>( Collections.<Person>emptyList(), null );
	}

	/**
	 * A list missing either bound counts as valid on every date; otherwise both bounds are
	 * inclusive, so a list valid from the 1st to the 10th matches a start on the 10th but not on
	 * the 11th. LocalDate.parse expects ISO yyyy-MM-dd text.
	 */
	private boolean isPriceListSuitableForStartDate( PriceListsApiModel priceList, LocalDate startDate ) {
		if( priceList.validFromDate == null || priceList.validToDate == null ) {
			return true;
		}

		LocalDate from = LocalDate.parse( priceList.validFromDate );
		LocalDate to = LocalDate.parse( priceList.validToDate );
		return from.compareTo( startDate ) <= 0 && to.compareTo( startDate ) >= 0;
	}

	/**
	 * Groups missing either time are skipped. Both bounds are inclusive, and a bound equal to
	 * midnight matches any startTime, so 00:00 works as an open start or an open end: a
	 * 00:00-00:00 group matches every time, while 08:00-12:00 matches 12:00 but not 12:01. Returns
	 * the first match in list order, or null.
	 */
	private PriceGroupsApiModel getSuitablePriceGroup( List<PriceGroupsApiModel> priceGroups, LocalTime startTime ) {
		for( PriceGroupsApiModel model : priceGroups ) {
			if( model.startTime == null || model.endTime == null ) {
				continue;
			}

			LocalTime from = LocalTime.parse( model.startTime );
			LocalTime to = LocalTime.parse( model.endTime );

			if( from.compareTo( startTime ) <= 0 || from.equals( LocalTime.MIDNIGHT ) ) {
				if( to.compareTo( startTime ) >= 0 || to.equals( LocalTime.MIDNIGHT ) ) {
					return model;
				}
			}
		}

		return null;
	}

	/**
	 * Keys categories by personCategoryIndex; if two share an index, the later one replaces the
	 * earlier.
	 */
	private HashMap<Integer, PriceCategoryApiModel> getPriceCategoryMap( PriceListsApiModel priceList ) {
		HashMap<Integer, PriceCategoryApiModel> priceCategoryMap = new HashMap<>();
		for( PriceCategoryApiModel priceCategory : priceList.priceCategories ) {
			priceCategoryMap.put( priceCategory.personCategoryIndex, priceCategory );
		}

		return priceCategoryMap;
	}

	/**
	 * Requests all of the merchant's add-ons and this product's associations, and combines them
	 * only once both have emitted; zip pairs their emissions one to one.
	 */
	private Observable<List<Addon>> rxActiveAddonsForProduct( long merchantID, long productId ) {
		return Observable.zip(
				zoziApi.getAddons( merchantID ).doOnNext( new ValidateApiResponse<AddonsResponse>() ),
				zoziApi.getAssociations( merchantID, productId ).doOnNext( new ValidateApiResponse<AssociationsResponse>() ),
				new Func2<Response<AddonsResponse>, Response<AssociationsResponse>, List<Addon>>() {
					@Override
					public List<Addon> call( Response<AddonsResponse> addonsResponse, Response<AssociationsResponse> associationsResponse ) {
						return getAddonsForAssociations( addonsResponse.body().addons, associationsResponse.body().associations );
					}
				}
		);
	}

	/**
	 * Sorts associations in place by displayOrder, so the result follows that order, then looks up
	 * each association's addonID in the map from toActiveAddonsMap; associations with no entry in
	 * the map are skipped.
	 */
	private List<Addon> getAddonsForAssociations( List<AddonApiModel> apiAddons, List<AssociationsApiModel> associations ) {
		Map<Long, Addon> activeAddonsMap = TransformAddonApiModel.toActiveAddonsMap( apiAddons );

		// The call CollectionUtils.orderBy will sort the list in the order of the selector
		CollectionUtils.orderBy( associations, new CollectionUtils.Selector<AssociationsApiModel, Long>() {
			@Override
			public Long select( AssociationsApiModel item ) {
				return item.displayOrder;
			}
		} );

		List<Addon> addons = new ArrayList<>();
		for( AssociationsApiModel association : associations ) {
			Addon addon = activeAddonsMap.get( association.addonID );
			if( addon == null ) {
				continue;
			}

			// Sets required and scope on the Addon object held in the map.
			addon.required = association.required;
			addon.scope = getAddonScopeForString( association.associationLevel );

			// An association with an unknown level gets a null scope and is left out.
			if( addon.scope != null ) {
				addons.add( addon );
			}
		}

		return addons;
	}

	/**
	 * "reservation" maps to BOOKING and "product" to BOOKING_ITEM; any other string gives null.
	 */
	private static Addon.AddonScope getAddonScopeForString( String associationLevel ) {
		Addon.AddonScope scope = null;
		switch( associationLevel ) {
			case "reservation":
				scope = Addon.AddonScope.BOOKING;
				break;
			case "product":
				scope = Addon.AddonScope.BOOKING_ITEM;
				break;
		}

		return scope;
	}

	private Map<LocalDate, RentalAvailability> getRentalAvailability( List<CalendarAvailabilityApiModel> availabilities ) {
		// Only the first calendar in the list is used, and get(0) throws IndexOutOfBoundsException
		// on an empty list.
		CalendarAvailabilityApiModel apiCalendarAvailability = availabilities.get( 0 );

		Map<LocalDate, RentalAvailability> rentalAvailability = new HashMap<>();
		for( DayAvailabilityApiModel apiDayAvailability : apiCalendarAvailability.calendar ) {
			// Only days marked available enter the map, keyed by the parsed date; a repeated date
			// keeps the last entry.
			if( apiDayAvailability.available ) {
				RentalAvailability availability = new RentalAvailability(
						apiCalendarAvailability.productID,
						LocalDate.parse( apiDayAvailability.date ),
						apiDayAvailability.utilization
				);

				rentalAvailability.put( availability.date, availability );
			}
		}

		return rentalAvailability;
	}

	/**
	 * A unit is returned only if it is among the product's associatedUnits, its status is exactly
	 * "active", and its id is either selected or reported available; the order follows
	 * associatedUnits.
	 */
	private Observable<List<Unit>> rxAvailableUnits( final long merchantID, final long productId, final LocalDate startDate, final LocalDate endDate, final List<Unit> selectedUnits ) {
		String start = DateTimeUtils.localDateToIsoString( startDate );
		String end = DateTimeUtils.localDateToIsoString( endDate );

		final List<Long> includeUnits = new ArrayList<>();
		for( Unit selectedUnit : selectedUnits ) {
			includeUnits.add( selectedUnit.unitId );
		}

		return Observable.zip(
				zoziApi.getProduct( merchantID, productId ).doOnNext( new ValidateApiResponse<ProductResponse>() ),
				zoziApi.getUnitAvailability( merchantID, productId, start, end ).doOnNext( new ValidateApiResponse<UnitAvailabilityResponse>() ),
				new Func2<Response<ProductResponse>, Response<UnitAvailabilityResponse>, List<Unit>>() {
					@Override
					public List<Unit> call( Response<ProductResponse> productResponse, Response<UnitAvailabilityResponse> unitAvailabilityResponse ) {
						List<UnitApiModel> apiUnits = productResponse.body().product.associatedUnits;

						// Selected ids stay in the list, so for example selected {3}, available
						// {5, 7} and active associated units 3, 5, 9 give units 3 and 5.
						includeUnits.addAll( unitAvailabilityResponse.body().availableUnitIDs );

						List<Unit> units = new ArrayList<>();
						for( UnitApiModel apiUnit : apiUnits ) {
							if( "active".equals( apiUnit.status ) && includeUnits.contains( apiUnit.unitID ) ) {
								units.add( new Unit( apiUnit.unitID, apiUnit.name ) );
							}
						}
						return units;
					}
				}
		);
	}

}
