/*
 * Fetches the waivers and waiver acceptances for a booking item, and records a signed acceptance,
 * all through ZoziApi. These methods call the API directly with booking and item ids, with no user
 * or merchant id involved. Each method passes the retrofit Response through ValidateApiResponse
 * and then maps it to a single field of the body.
 */
package com.belretor.advance.repository;

import android.util.Base64;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.waiver.WaiverAcceptApiModel;
import com.belretor.advance.api.waiver.WaiverAcceptRequest;
import com.belretor.advance.api.waiver.WaiverAcceptResponse;
import com.belretor.advance.api.waiver.WaiverAcceptsResponse;
import com.belretor.advance.api.waiver.WaiverApiModel;
import com.belretor.advance.api.waiver.WaiversResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class WaiverRepository {

  /**
   * Shared formatter for acceptDateTime. The pattern has no zone suffix, and the static block sets
   * it to UTC, so the text always holds UTC time without saying so.
   */
  public static final SimpleDateFormat ZOZI_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  static {
    ZOZI_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Inject
  ZoziApi zoziApi;

  @Inject
  UserRepository userRepo;

  /**
   * Sends participantId as the person number and emits the waivers list from the response body.
   */
  public Observable<List<WaiverApiModel>> getWaiverForParticipant(long bookingId, long bookingItemId, int participantId) {
    return zoziApi.getWaiverForPersonNumber(bookingId, bookingItemId, participantId)
            .doOnNext(new ValidateApiResponse())
            .map(new Func1<Response<WaiversResponse>, List<WaiverApiModel>>() {
              @Override
              public List<WaiverApiModel> call(Response<WaiversResponse> s) {
                return s.body().waivers;
              }
            });
  }

  public Observable<List<WaiverAcceptApiModel>> getWaiverAccepts(long bookingId, long bookingItemId) {
    return zoziApi.getWaiverAccepts(bookingId, bookingItemId)
            .doOnNext(new ValidateApiResponse())
            .map(new Func1<Response<WaiverAcceptsResponse>, List<WaiverAcceptApiModel>>() {
              @Override
              public List<WaiverAcceptApiModel> call(Response<WaiverAcceptsResponse> s) {
                return s.body().waiverAccepts;
              }
            });
  }

  public Observable<Long> acceptWaiver(long bookingId, long bookingItemId,
                                       long waiverId, int personNumber, byte[] signaturePng) {
    // Convert byte[] to base64 for transmission...
    String base64Data = Base64.encodeToString(signaturePng, Base64.DEFAULT);

    WaiverAcceptApiModel waiverAccept = new WaiverAcceptApiModel();
    waiverAccept.waiverID = waiverId;
    waiverAccept.personNumber = personNumber;
    waiverAccept.acceptMethod = "signature";
    // Stamped with the current time when acceptWaiver is called, not when the returned Observable
    // is subscribed, because the whole request is built eagerly.
    waiverAccept.acceptDateTime = ZOZI_FORMAT.format(new Date());

    // Base64.DEFAULT wraps long output with newline characters, so the signature string sent to
    // the server contains line breaks.
    waiverAccept.signature = base64Data;

    WaiverAcceptRequest waiverAcceptRequest = new WaiverAcceptRequest();
    waiverAcceptRequest.waiverAccept = waiverAccept;

    // Emits the waiverAcceptID assigned in the response body.
    return zoziApi.acceptWaiver(bookingId, bookingItemId, waiverAcceptRequest)
            .doOnNext(new ValidateApiResponse())
            .map(new Func1<Response<WaiverAcceptResponse>,Long>() {
              @Override
              public Long call(Response<WaiverAcceptResponse> s) {
                return s.body().waiverAcceptID;
              }
            });
  }

}
