/*
 * Loads a booking from ZoziApi and rebuilds it as a Booking with its items, persons, availability
 * and booking-level addons filled in. It performs most edits as a read-modify-write round trip:
 * each edit method hands rxEditBooking a Func1 that changes one part of the freshly fetched
 * BookingApiModel, and rxEditBooking saves the result with updateBooking. Loading and saving both
 * end with funFillInBookingItems and then funFillBookingAddons. Those two steps block on other
 * repositories with toBlocking().first(), so they run on whatever thread delivers the response.
 * Errors, including an IllegalStateException thrown inside a transform, arrive through the
 * returned Observable's onError.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.api.booking.BookingItemCheckinApiModel;
import com.belretor.advance.api.booking.BookingItemCheckinRequest;
import com.belretor.advance.api.booking.BookingItemCheckinResponse;
import com.belretor.advance.api.booking.BookingRequest;
import com.belretor.advance.api.booking.BookingResponse;
import com.belretor.advance.api.booking.TicketCodeApiModel;
import com.belretor.advance.api.calculate.CalculateRequest;
import com.belretor.advance.api.calculate.CalculateResponse;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.feature.create_booking_item.MergeExisted;
import com.belretor.advance.transform.TransformAddon;
import com.belretor.advance.transform.TransformBooking;
import com.belretor.advance.transform.TransformBookingApiModel;
import com.belretor.advance.transform.TransformBookingItem;
import com.belretor.advance.transform.TransformBookingItemApiModel;
import com.belretor.advance.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ViewBookingRepository {
    /**
     * API client used for every fetch and save; this field and the three repositories below are
     * set by ViewBookingRepository_MembersInjector after construction.
     */
    @Inject ZoziApi zoziApi;
	@Inject BookingItemRepository bookingItemRepo;
	@Inject UserRepository userRepo;
	@Inject ProductsRepository productsRepo;

	/**
	 * Fetches without editing and applies the same two conversion steps as rxEditBooking, so
	 * loaded and saved bookings come back in the same shape.
	 */
	public Observable<Booking> rxBooking(Long bookingId) {
		return zoziApi.getBooking(bookingId)
				.doOnNext(new ValidateApiResponse())
				.map(funFillInBookingItems())
				.map(funFillBookingAddons());
	}

	/**
	 * Replaces the whole addon selection list with booking.globalAddons, so any addon absent there
	 * is dropped from the booking on save.
	 */
	public Observable<Booking> rxUpdateBookingAddons(Booking booking) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				apiBooking.addonSelections = TransformAddon.toSelectedAddonApiModelList(booking.globalAddons);
				return apiBooking;
			}
		});
	}

	/**
	 * Appends the new item and the item's own globalAddons to the server copy. Copying into new
	 * lists lets a null list from the server count as empty. Existing selections are not compared,
	 * so an addon already selected is added a second time.
	 */
	public Observable<Booking> rxAddBookingItem(Booking booking, BookingItem bookingItem) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				BookingItemApiModel newItem = TransformBookingItem.toBookingItemApiModel(bookingItem);
				ArrayList<BookingItemApiModel> newItems = new ArrayList<>();
				if (apiBooking.bookingItems != null) {
					newItems.addAll(apiBooking.bookingItems);
				}
				newItems.add(newItem);
				apiBooking.bookingItems = newItems;

				ArrayList<AddonApiModel> newAddons = new ArrayList<>();
				if (apiBooking.addonSelections != null) {
					newAddons.addAll(apiBooking.addonSelections);
				}
				List<AddonApiModel> selectedAddonsOnBooking = TransformAddon.toSelectedAddonApiModelList(bookingItem.globalAddons);
				newAddons.addAll(selectedAddonsOnBooking);
				apiBooking.addonSelections = newAddons;

				return apiBooking;
			}
		});
	}

	/**
	 * Swaps in the first server item whose bookingItemID equals the edited one. If the edited item
	 * has no id or no item matches, the list is saved unchanged and no error is raised.
	 */
	public Observable<Booking> rxEditBookingItem(Booking booking, BookingItem bookingItem) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				BookingItemApiModel editedItem = TransformBookingItem.toBookingItemApiModel(bookingItem);
				ArrayList<BookingItemApiModel> editedItems = new ArrayList<>();
				if (apiBooking.bookingItems != null) {
					editedItems.addAll(apiBooking.bookingItems);
				}
				for (int i=0; i<editedItems.size(); i++) {
					if (editedItem.bookingItemID != null && editedItem.bookingItemID.equals(editedItems.get(i).bookingItemID)) {
						editedItems.set(i, editedItem);
						break;
					}
				}

				apiBooking.bookingItems = editedItems;
				return apiBooking;
			}
		});
	}

	/**
	 * The status conversion runs inside the transform, so an unknown status surfaces as onError
	 * after the booking has been fetched, and nothing is saved.
	 */
	public Observable<Booking> rxUpdateBookingStatus(long bookingId, final Booking.Status status) {
		return rxEditBooking(bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				apiBooking.status = bookingStatusToApiStatus(status);
				return apiBooking;
			}
		});
	}

	/**
	 * Maps Booking.Status to the API string; a null from TransformBooking.toApiStatus becomes an
	 * IllegalStateException instead of a null status being sent.
	 */
	static String bookingStatusToApiStatus(Booking.Status status) {
		String apiStatus = TransformBooking.toApiStatus(status);
		if (apiStatus == null) {
			throw new IllegalStateException("Unknonw status: " + status);
		}
		return apiStatus;
	}

	/**
	 * Overwrites the server comments with the local value, a null value included.
	 */
	public Observable<Booking> rxUpdateBookingComment(final Booking booking) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				apiBooking.comments = booking.comments;
				return apiBooking;
			}
		});
	}

	/**
	 * Overwrites the server office notes with the local value, a null value included.
	 */
	public Observable<Booking> rxUpdateBookingNotes(final Booking booking) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				apiBooking.officeNotes = booking.officeNotes;
				return apiBooking;
			}
		});
	}

	/**
	 * Charges are always sent as a fixed amount. The tax rate id is sent only when a tax rate is
	 * selected, and is null otherwise.
	 */
	public Observable<Booking> rxAddOrEditCharge(final Booking booking, PriceAdjustment charge) {
		AdjustmentApiModel adjustment = new AdjustmentApiModel();
		adjustment.adjustmentID = charge.adjustmentID;
		adjustment.adjustmentType = "charge";
		adjustment.valueType = "amount";
		adjustment.description = charge.description;
		adjustment.value = charge.value;
		adjustment.taxrateID = (charge.selectedTaxRate == null) ? null: charge.selectedTaxRate.taxrateId;

		return rxAddOrEditAdjustment(booking, adjustment);
	}

	/**
	 * Discounts carry no tax rate; any valueType other than AMOUNT is sent as percent.
	 */
	public Observable<Booking> rxAddOrEditDiscount(final Booking booking, PriceAdjustment discount) {
		AdjustmentApiModel adjustment = new AdjustmentApiModel();
		adjustment.adjustmentID = discount.adjustmentID;
		adjustment.adjustmentType = "discount";
		adjustment.valueType = (discount.valueType == PriceAdjustment.ValueType.AMOUNT) ? "amount": "percent";
		adjustment.description = discount.description;
		adjustment.value = discount.value;

		return rxAddOrEditAdjustment(booking, adjustment);
	}

	/**
	 * Replaces the first existing adjustment with the same id, or else appends. A new adjustment
	 * with a null id never matches, because stored null ids are skipped and equals(null) is false,
	 * so it is appended.
	 */
	private Observable<Booking> rxAddOrEditAdjustment(final Booking booking, final AdjustmentApiModel adjustment) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				ArrayList<AdjustmentApiModel> adjustments = new ArrayList<>();
				if (apiBooking.adjustments != null) {
					adjustments.addAll(apiBooking.adjustments);
				}
				int adjToEditOnPos = -1;
				for (int i=0; i<adjustments.size(); i++) {
					Long adjustmentID = adjustments.get(i).adjustmentID;
					if (adjustmentID != null && adjustmentID.equals(adjustment.adjustmentID)) {
						adjToEditOnPos = i;
						break;
					}
				}
				if (adjToEditOnPos >= 0) {
					adjustments.set(adjToEditOnPos, adjustment);
					adjustment.adjustmentID = null;
				} else {
					adjustments.add(adjustment);
				}
				apiBooking.adjustments = adjustments;
				return apiBooking;
			}
		});
	}

	/**
	 * Removes only the first adjustment with the given id. An id that is not found, or is null,
	 * leaves the list as it was, and the booking is still saved.
	 */
	public Observable<Booking> rxRemoveAdjustment(final Booking booking, final Long adjustmentIdToRemove) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel apiBooking) {
				ArrayList<AdjustmentApiModel> adjustments = new ArrayList<>();
				if (apiBooking.adjustments != null) {
					adjustments.addAll(apiBooking.adjustments);
				}
				for (int i=0; i<adjustments.size(); i++) {
					Long adjustmentID = adjustments.get(i).adjustmentID;
					if (adjustmentID != null && adjustmentID.equals(adjustmentIdToRemove)) {
						adjustments.remove(i);
						break;
					}
				}
				apiBooking.adjustments = adjustments;
				return apiBooking;
			}
		});
	}

    /**
     * First runs a price calculation on the local booking, converted with the current user, and
     * the new voucher codes. The calculation's body is not read, but the edit is only sent once
     * that response has passed ValidateApiResponse. The edit then copies the same codes onto the
     * freshly fetched server booking.
     */
    public Observable<Booking> rxAddPromoCodes(final Booking booking) {
        return userRepo.rxUser().flatMap(new Func1<User, Observable<Response<CalculateResponse>>>() {
            @Override
            public Observable<Response<CalculateResponse>> call(User user) {
                BookingApiModel apiBooking = TransformBooking.toBookingApiModel(user, booking);
                apiBooking.promotionVoucherCodes = booking.promotionVoucherCodes;
				return zoziApi.calculateBooking(new CalculateRequest(apiBooking));
            }
        }).doOnNext(new ValidateApiResponse()).flatMap(new Func1<Response<CalculateResponse>, Observable<Booking>>() {
	        @Override
	        public Observable<Booking> call(Response<CalculateResponse> calculateResponseResponse) {
		        return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			        @Override
			        public BookingApiModel call(BookingApiModel apiBooking) {
				        apiBooking.promotionVoucherCodes = booking.promotionVoucherCodes;
				        return apiBooking;
			        }
		        });
	        }
        });
    }

    /**
     * Sends booking.agent as the agent code; nothing else changes.
     */
    public Observable<Booking> rxChangeAgent(final Booking booking) {
        return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
            @Override
            public BookingApiModel call(BookingApiModel apiBooking) {
                apiBooking.agentCode = booking.agent;
                return apiBooking;
            }
        });
    }

    /**
     * Replaces the customer block as a whole with the converted local customerInfo.
     */
    public Observable<Booking> rxChangeCustomerInfo(final Booking booking) {
        return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
            @Override
            public BookingApiModel call(BookingApiModel apiBooking) {
				apiBooking.customer = TransformBooking.toCustomerApiModel(booking.customerInfo);
                return apiBooking;
            }
        });
    }

	/**
	 * Unlike the other edits, this one fails loudly. A null item list, or no item with a matching
	 * non-null id, throws IllegalStateException, which is delivered as onError, and nothing is
	 * saved. Every matching item is removed, not just the first.
	 */
	public Observable<Booking> rxRemoveBookingItem(final Booking booking, final BookingItem bookingItem) {
		return rxEditBooking(booking.bookingId, new Func1<BookingApiModel, BookingApiModel>() {
			@Override
			public BookingApiModel call(BookingApiModel bookingApiModel) {
				if (bookingApiModel.bookingItems == null) {
					throw new IllegalStateException("API returned no booking items");
				}
				boolean removed = false;
				for (Iterator<BookingItemApiModel> it = bookingApiModel.bookingItems.iterator(); it.hasNext(); ) {
					BookingItemApiModel item = it.next();
					if (item.bookingItemID != null && bookingItem.bookingItemId != null &&
							item.bookingItemID.equals(bookingItem.bookingItemId)) {
						it.remove();
						removed = true;
					}
				}
				if (removed) {
					return bookingApiModel;
				} else {
					throw new IllegalStateException("Could not remove booking item: " + bookingItem.bookingItemId);
				}
			}
		});
	}

	/**
	 * Makes two calls: it fetches the item's current check-in records, then sends them back
	 * stamped with the current time. A record without registrantID stands for the whole item and
	 * gets getTotalNumberOfPerson(); a record with a registrant counts as one person. For example,
	 * an item for 4 people with one anonymous record sends noPersons 4. The raw update response is
	 * returned, not a Booking.
	 */
	public Observable<Response<BookingItemCheckinResponse>> checkinBookingItem(final Booking booking, final BookingItem bookingItem) {
		return zoziApi.getBookingItemCheckin(booking.bookingId, bookingItem.bookingItemId)
				.doOnNext(new ValidateApiResponse<BookingItemCheckinResponse>())
				.flatMap(new Func1<Response<BookingItemCheckinResponse>, Observable<Response<BookingItemCheckinResponse>>>() {
			@Override
			public Observable<Response<BookingItemCheckinResponse>> call(Response<BookingItemCheckinResponse> bookingItemCheckinResponse) {
				BookingItemCheckinRequest request = new BookingItemCheckinRequest();
				request.checkIns = bookingItemCheckinResponse.body().checkIns;
				for (BookingItemCheckinApiModel checkIn: request.checkIns) {
					checkIn.checkInDateTime = DateTimeUtils.isoOffsetTodayDateTime();
					if (checkIn.registrantID == null) {
						checkIn.noPersons = bookingItem.getTotalNumberOfPerson();
					} else {
						checkIn.noPersons = 1;
					}
				}
				return zoziApi.updateBookingItemCheckin(booking.bookingId, bookingItem.bookingItemId, request);
			}
		});
	}

	/**
	 * Sets status to checked_in on each ticket code of the item whose id is in the set. An unknown
	 * item id, or an item without ticket codes, still saves the booking unchanged.
	 */
	public Observable<Booking> rxCheckInTicketCodes(final Long bookingId, final Long bookingItemId, final Set<Long> ticketCodeIdsToCheckIn) {
		return rxEditBooking(bookingId, new Func1<BookingApiModel, BookingApiModel>() {
            @Override
            public BookingApiModel call(BookingApiModel apiBooking) {
                BookingItemApiModel apiBookingItem = getBookingItemApiModel(apiBooking, bookingItemId);
                if (apiBookingItem != null && apiBookingItem.ticketCodes != null) {
                    for (TicketCodeApiModel apiTicketCode: apiBookingItem.ticketCodes) {
                        if (ticketCodeIdsToCheckIn.contains(apiTicketCode.ticketCodeID)) {
                            apiTicketCode.status = "checked_in";
                        }
                    }
                }
                return apiBooking;
            }
        });
	}

	/**
	 * Returns the first item with a matching id, or null when none matches or the list is null.
	 */
	private BookingItemApiModel getBookingItemApiModel(BookingApiModel apiBooking, Long bookingItemId) {
		if (apiBooking.bookingItems != null) {
				for (BookingItemApiModel model: apiBooking.bookingItems) {
					if (bookingItemId.equals(model.bookingItemID)) {
						return model;
					}
				}
			}
		return null;
	}

	// Loads the booking from the server, applies funTransform to it and saves the result back.
	private Observable<Booking> rxEditBooking(final Long bookingId, Func1<BookingApiModel, BookingApiModel> funTransform) {
		return zoziApi.getBooking(bookingId)
				.doOnNext(new ValidateApiResponse())
				.map(new Func1<Response<BookingResponse>, BookingApiModel>() {
					@Override
					public BookingApiModel call(Response<BookingResponse> bookingResponse) {
						// The BookingApiModel taken from the validated body is the object the
						// transform mutates and updateBooking sends.
						return bookingResponse.body().booking;
					}
				})
				.map(funTransform)
				.flatMap(new Func1<BookingApiModel, Observable<Response<BookingResponse>>>() {
					@Override
					public Observable<Response<BookingResponse>> call(BookingApiModel bookingApiModel) {
						// Applied on every edit, whatever the transform changed.
						bookingApiModel.bookingDateTime = null;
						bookingApiModel.ignoreRequiredFields = true;
						// Saved under the id carried by the fetched model. The update's response,
						// not the fetch's, is what gets converted into the returned Booking.
						return zoziApi.updateBooking(bookingApiModel.bookingID, new BookingRequest(bookingApiModel));
					}
				})
				.doOnNext(new ValidateApiResponse())
				.map(funFillInBookingItems())
				.map(funFillBookingAddons());
	}

	/**
	 * Converts a response into a Booking and completes each item from other repositories. Each
	 * lookup blocks until its Observable emits, and first() fails with an error if one completes
	 * empty. obtainAvailability runs before obtainPersons because the person lookup reads its
	 * start date and time from the refreshed availability.
	 */
	private Func1<Response<BookingResponse>, Booking> funFillInBookingItems() {
		return new Func1<Response<BookingResponse>, Booking>() {
            @Override
            public Booking call(Response<BookingResponse> bookingResponse) {
                BookingApiModel apiBooking = bookingResponse.body().booking;
                Booking booking = TransformBookingApiModel.toBooking(apiBooking);
                List<Product> products = productsRepo.rxAllProductsIncludeDeleted().toBlocking().first();
                booking.items = TransformBookingItemApiModel.toBookingItems(apiBooking.bookingItems, products);
                for (BookingItem item: booking.items) {
                    obtainAvailability(item);
                    obtainPersons(item);
                }
                return booking;
            }
        };
	}

	/**
	 * Chooses the date and time that persons and pricing are looked up for. An activity with a
	 * selected availability uses that slot; anything else uses the rental start. A missing time
	 * becomes midnight, so a rental with a date but no time is looked up at 00:00. The date may
	 * still be null and is passed on as it is.
	 */
	private void obtainPersons(BookingItem item) {
		LocalDate startDate;
		LocalTime startTime;
		if (item.product.productType == Product.ProductType.ACTIVITY && item.selectedActivityAvailability != null) {
			startDate = item.selectedActivityAvailability.startDate;
			startTime = item.selectedActivityAvailability.startTime;
		} else {
			startDate = item.rentalStartDate;
			startTime = item.rentalStartTime;
		}
		if (startTime == null) {
			startTime = LocalTime.MIDNIGHT;
		}
		// Only the first element of the emitted pair holds the persons. MergeExisted.persons
		// receives both the item's existing persons and the fetched list, and its result replaces
		// item.persons.
		List<Person> personList = bookingItemRepo.rxPersonsAndPricing(item.product.productId, startDate, startTime).toBlocking().first().first;
	    item.persons = MergeExisted.persons(item.persons,personList);

		// Update the label of the persons of the ticket codes
		for (TicketCode ticketCode: item.ticketCodes) {
			for (Person person: item.persons) {
				// The first person with the same participantIndex supplies the label; a ticket
				// code with no matching person keeps its old label.
				if (person.participantIndex == ticketCode.person.participantIndex) {
					ticketCode.person.label = person.label;
					break;
				}
			}
		}
	}

	/**
	 * Swaps the item's availability for a freshly fetched one with the same availabilityID; items
	 * without a selected availability are left untouched.
	 */
	private void obtainAvailability(BookingItem item) {
        ActivityAvailability selected = item.selectedActivityAvailability;
        if (selected != null) {
            item.selectedActivityAvailability = bookingItemRepo.rxAvailability(selected.availabilityID).toBlocking().first();
        }
    }

    /**
     * Rebuilds globalAddons from the products. Every BOOKING-scope addon of every item's product
     * is collected, keyed by addonId, so an addon offered by several products appears once, as the
     * last fetched copy. Selections from the booking's own globalAddons are then copied onto these
     * copies by id. The result lists all booking-scope addons, selected or not, in HashMap order,
     * and a selected addon that no product offers any more is dropped.
     */
    private Func1<Booking, Booking> funFillBookingAddons() {
		return new Func1<Booking, Booking>() {
            @Override
            public Booking call(Booking booking) {
                Map<Long, Addon> addonsMap = new HashMap<>();
                for (BookingItem item: booking.items) {
                    List<Addon> addons = bookingItemRepo.rxAddons(item.product.productId).toBlocking().first();
                    for (Addon addon: addons) {
                        if (addon.scope == Addon.AddonScope.BOOKING) {
                            addonsMap.put(addon.addonId, addon);
                        }
                    }
                }
                for (Addon globalAddon: booking.globalAddons) {
                    Addon addon = addonsMap.get(globalAddon.addonId);
	                if (addon != null) {
		                addon.selectedOption = getSelectedOption(globalAddon, addon);
	                }
                }
                booking.globalAddons = new ArrayList<>(addonsMap.values());
                return booking;
            }
        };
    }

	/**
	 * Null is returned when the booking addon had no selection or when none of the fetched options
	 * matches, which leaves the rebuilt addon unselected.
	 */
	private AddonOption getSelectedOption(Addon bookingAddon, Addon fetchedAddon) {
		// Returns the option of fetchedAddon whose optionId matches the option selected on bookingAddon.
		if (bookingAddon.selectedOption != null) {
			for (AddonOption option: fetchedAddon.options) {
				if (option.optionId == bookingAddon.selectedOption.optionId) {
					return option;
				}
			}
		}
		return null;
	}
}
