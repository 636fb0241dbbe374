/*
 * Runs the engine behind the public API. Queries read the State kept by StateDao and the server
 * configuration kept by the lazily built ConfigurationDao. Each job is a cold flow launched in one
 * IO scope with a SupervisorJob, so callbacks run on IO threads and a failing job does not cancel
 * the others. The usual path is setup (reset expired vendors, settle the user id), then getNotice
 * (fetch or reuse the configuration and merge the stored statuses into a new State), then status
 * changes reduced onto that State and saved, then saveConsents sending them to the server. Every
 * saved State that differs from the last one reaches the listener sets through StateObservable.
 */
package com.fenmelio.appconsent.core

import ac.AcError
import ac.Api
import android.content.Context
import com.fenmelio.appconsent.core.dao.StateDao
import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.ExportConsentable
import com.fenmelio.appconsent.core.model.Notice
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.Stack
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.model.api.XChangeUserData
import com.fenmelio.appconsent.core.model.api.proto.I18NStringKt
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.model.reducer.VendorList
import com.fenmelio.appconsent.core.model.reducer.action.Action
import com.fenmelio.appconsent.core.model.reducer.action.SetConsentableStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetStackStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetVendorStatus
import com.fenmelio.appconsent.core.provider.ConsentProvider
import com.fenmelio.appconsent.core.provider.UserProvider
import com.fenmelio.appconsent.core.repository.ConsentRepository
import com.fenmelio.appconsent.core.util.Log
import com.fenmelio.appconsent.core.util.getConsentables
import com.fenmelio.appconsent.core.util.geolocationSet
import com.fenmelio.appconsentv3.ui.util.SfbxInfoThrowable
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The engine of the SDK: keeps the user, the state and the listeners, and runs each job as a flow
 * in one IO scope, so the callbacks run on that scope's threads.
 */
class AppConsentCommon(
    val context: Context,
    val appKey: String,
    private val forceApplyGDPR: Boolean,
    private val useAdvertisingId: Boolean,
) {
    companion object {
        val tag: String = AppConsentCommon::class.java.simpleName
    }

    /**
     * Every job goes through launch below into this scope. With SupervisorJob, one job's failure
     * leaves the scope and the other jobs running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Properties initialise in declaration order, so mStateDao must stay above mConsentProvider,
     * which receives it.
     */
    val mStateDao = StateDao(context, this)
    val mUserProvider = UserProvider(context)
    val mConsentProvider = ConsentProvider(context, mStateDao)
    val mConsentRepository = ConsentRepository()
    /**
     * Listeners can be added or removed from any thread while consentListenerBlock iterates them
     * on the main thread. Iteration works on a snapshot, and a listener added twice is kept once.
     */
    val mNoticeListeners = CopyOnWriteArraySet<AppConsentNoticeListener>()
    val mLocationListeners = CopyOnWriteArraySet<AppConsentLocationListener>()
    /**
     * Built on first read, and lazy's default is synchronized, so concurrent jobs share one
     * instance.
     */
    private val configurationDao by lazy(ConfigDaoProvider(CoreInjector, this))
    private val configurationProvider by lazy(ConfigurationProviderFactory(CoreInjector, this))
    /**
     * Written by currentUserId and read by userIdIsAdId. It stays null until init runs.
     */
    private var advertisingId: String? = null
    private var xChangeUserData: XChangeUserData? = null

    /**
     * Recomputed from the current state on every read, so a query always sees the latest save.
     */
    val consentablesInCache: List<Consentable>
        get() = mStateDao.state.getConsentables()
    /**
     * Empty when there is no state or no vendor list yet.
     */
    val vendors: List<Vendor>
        get() = mStateDao.state?.vendorList?.vendors.orEmpty()
    private val stacks: List<Stack>
        get() = mStateDao.state?.vendorList?.stacks.orEmpty()

    /**
     * Resets the expired vendors, checks the advertising id, then calls [onReady] and resends the
     * stored consents.
     */
    fun setup(onReady: () -> Unit = SetupNoOp, onError: (Throwable) -> Unit = SetupErrorLogger) = launch {
        // Runs before init in the same coroutine, so init starts only after every expired vendor
        // has been reset.
        flow { emitExpiredVendors() }
            .catch { VendorExpirationErrorHandler()(this, it) }
            .collect { Log.d(tag, ">> $tag vendor $it expired: its consent is asked again") }
        // Reached even when the expiry check failed, because catch above ends that flow normally.
        init(SetupSuccessCallback(onReady, this@AppConsentCommon), onError)
    }

    /**
     * The id lookup happens when the flow is collected inside the IO scope, keeping the blocking
     * advertising-id call off the main thread.
     */
    private suspend fun init(success: () -> Unit = NoOpInitAction, error: (Throwable) -> Unit = IgnoreInitError) =
        CheckAdIdFlow(flow { emit(currentUserId()) }, this)
            .catch { InitErrorHandler(error)(this, it) }
            .collect(InitSuccessCollector(success))

    /**
     * The advertising id when there is one, else the stored user id, else a new random id.
     */
    private fun currentUserId(): String {
        // Any failure of the lookup, or a blank id, gives null. It is also null whenever
        // useAdvertisingId is false.
        advertisingId = if (useAdvertisingId) {
            runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context).id }.getOrNull()?.takeIf { it.isNotBlank() }
        } else null
        // The fallback order is advertising id, then stored id, then a new UUID. For example, with
        // useAdvertisingId false and a blank stored id, the result is a random UUID.
        return advertisingId ?: mUserProvider.userId.ifBlank { UUID.randomUUID().toString() }
    }

    /**
     * A vendor whose expiration is 0 never expires. With now = 1000, an expiration of 999 is reset
     * but 1000 is not, because until excludes the end. Vendors already UNDEFINED are skipped, so
     * each vendor is reset only once.
     */
    private suspend fun FlowCollector<String>.emitExpiredVendors() {
        val now = System.currentTimeMillis()
        vendors.filter { it.expiration in 1 until now && it.status != ConsentStatus.UNDEFINED }.forEach {
            // reduced reads the latest saved state, so each reset builds on the one saved just
            // before it.
            mStateDao.save(reduced(SetVendorStatus(it.id, ConsentStatus.UNDEFINED)))
            emit(it.name)
        }
    }

    /**
     * True only when an advertising id was found and the stored user id equals it.
     */
    fun userIdIsAdId() = advertisingId != null && advertisingId == mUserProvider.userId

    /**
     * The forced flag short-circuits. Otherwise the configuration file is parsed on each read, and
     * the result is false when nothing is cached.
     */
    val isSubjectToGDPR: Boolean
        get() = forceApplyGDPR || configurationDao.reply?.configuration?.subjectToGdpr == true

    /**
     * True before any notice has been merged (no vendor list). Geolocation consentables are left
     * out here and checked by needUserLocationConsents.
     */
    fun needUserConsents() =
        mStateDao.state?.vendorList == null || consentablesInCache.any { !it.isGeolocation && it.status == ConsentStatus.UNDEFINED }

    fun needUserLocationConsents() = consentablesInCache.any { it.isGeolocation && it.status == ConsentStatus.UNDEFINED }

    fun consentGiven() = !needUserConsents()

    fun geolocationConsentGiven() = geolocationSet(mStateDao.state)

    fun userAcceptAll() = mStateDao.state?.userAcceptAll == true

    /**
     * Matches the internal id. An unknown id gives false.
     */
    fun consentableAllowed(id: Int) = consentablesInCache.any { it.id == id && it.status == ConsentStatus.ALLOWED }

    /**
     * Matches iabId and type together, unlike the overload above.
     */
    fun consentableAllowed(iabId: Int, type: ConsentableType) =
        consentablesInCache.any { it.iabId == iabId && it.type == type && it.status == ConsentStatus.ALLOWED }

    fun extraConsentableAllowed(extraId: String) =
        consentablesInCache.any { it.extraId == extraId && it.status == ConsentStatus.ALLOWED }

    /**
     * An unknown stack id gives null == true, which is false. A stack with an empty consentable
     * list gives true, because all is true on an empty list.
     */
    fun stackAllowed(id: Int) = stacks.firstOrNull { it.id == id }?.consentables?.all(::consentableAllowed) == true

    fun vendorAllowed(id: Int) = vendors.any { it.id == id && it.status == ConsentStatus.ALLOWED }

    fun extraVendorAllowed(extraId: String) =
        vendors.any { it.isExtraVendor && it.extraId == extraId && it.status == ConsentStatus.ALLOWED }

    /**
     * The all-queries require consentGiven first. With a vendor list but no consentables, the
     * answer is true.
     */
    fun allConsentablesAllowed() = consentGiven() && consentablesInCache.all { it.status == ConsentStatus.ALLOWED }

    fun allStacksAllowed() = consentGiven() && stacks.all { stackAllowed(it.id) }

    fun allVendorsAllowed() = consentGiven() && vendors.all { it.status == ConsentStatus.ALLOWED }

    /**
     * A key missing from the map counts as not allowed.
     */
    fun extraFloatingAllowed(extraId: String) = mConsentProvider.floatingPurposes[extraId] == true

    /**
     * A null status keeps every consentable, because the filter then compares each status with
     * itself.
     */
    fun getExportConsentable(status: ConsentStatus?) = consentablesInCache
        .filter { it.status == (status ?: it.status) }
        .map { ExportConsentable(it.id, it.iabId, it.extraId, it.type, it.status) }

    /**
     * Only the configuration file is deleted, and the user's state is kept. The next getNotice
     * must fetch, because the cache is then null.
     */
    fun clearCache() = configurationDao.clear()

    fun setXChangeUserData(data: XChangeUserData?) {
        xChangeUserData = data
    }

    /**
     * The configuration from the server, kept with its hash; a failure is told to the notice
     * listeners, then goes on down the flow.
     */
    private fun fetchConfiguration(): Flow<Api.HelloReply> = flow {
        // checkForUpdate runs here, when the flow is collected, not when it is built.
        val reply = mConsentRepository.checkForUpdate(appKey)
        configurationDao.save(reply)
        // Reset only after the reply is stored, so a failed fetch leaves the update flag set.
        mConsentProvider.needToUpdate = false
        emit(reply)
    }.catch {
        NotifyConfigurationErrorTask(this@AppConsentCommon, it).dispatch()
        // Rethrown after notifying, so the caller's own catch still sees the failure.
        throw it
    }

    /**
     * The notice of the configuration, fetched when [force]d, not cached or out of date; its
     * consentables keep the stored statuses, and the merged state is saved.
     */
    fun getNotice(force: Boolean): Flow<Notice> = flow {
        // The configuration file is parsed again here, once per collection.
        val cached = configurationDao.reply
        // For example, with force false, a cached reply and needToUpdate false, no request is
        // made.
        val reply = if (force || cached == null || mConsentProvider.needToUpdate) fetchConfiguration().first() else cached
        val state = merge(mStateDao.state, reply)
        // The save notifies listeners only when the merged State differs from the stored one.
        mStateDao.save(state)
        emit(Notice(state.getConsentables()))
    }

    /**
     * A consentable takes its stored status by id, or UNDEFINED when new. Stored {1: ALLOWED}
     * against configured ids 1 and 3 gives 1 ALLOWED and 3 UNDEFINED, and any stored id absent
     * from the configuration is dropped. Vendors merge the same way.
     */
    private fun merge(state: State?, reply: Api.HelloReply): State {
        val configuration = reply.configuration
        // A consentable counts as geolocation when its id is in either the ads list or the markets
        // list.
        val geoloc = configuration.geolocAdsList + configuration.geolocMarketsList
        val statuses = state.getConsentables().associate { it.id to it.status }
        val vendorStatuses = state?.vendorList?.vendors.orEmpty().associate { it.id to it.status }
        return State(VendorList(
            configuration.consentablesList.map {
                // valueOf throws IllegalArgumentException when the server's type name has no
                // matching ConsentableType, which fails the whole getNotice flow.
                Consentable(it.id, it.iabId, it.extraId, ConsentableType.valueOf(it.type.name), I18NStringKt.toCoreModel(it.name),
                    statuses[it.id] ?: ConsentStatus.UNDEFINED, it.id in geoloc)
            },
            configuration.stacksList.map { Stack(it.id, I18NStringKt.toCoreModel(it.name), it.consentablesList.toList()) },
            configuration.vendorsList.map {
                Vendor(it.id, it.iabId, it.extraId, it.name, it.isExtra, it.expiration, vendorStatuses[it.id] ?: ConsentStatus.UNDEFINED)
            },
            configuration.geolocAdsList.toList(),
            configuration.geolocMarketsList.toList(),
            reply.cmpHash
        ), state?.userAcceptAll == true)
    }

    /**
     * Reuses the cache unless forced or outdated, then hands the Notice to success on an IO
     * thread.
     */
    fun getNotice(force: Boolean, success: (Notice) -> Unit, error: (Throwable) -> Unit) = launch {
        getNotice(force)
            .catch {
                // Listeners are told first, with the consentables cached before the failure, and
                // then the error callback runs.
                NotifyNoticeErrorTask(this@AppConsentCommon, consentablesInCache, it).dispatch()
                NoticeErrorCallback(error)(it)
            }
            .collect(NoticeSuccessCollector(success))
    }

    /**
     * The theme of the server's configuration when [force]d, else of the cached one, else of the
     * host's assets.
     */
    fun getRemoteTheme(force: Boolean, success: (RemoteTheme) -> Unit, error: (Throwable) -> Unit) = launch {
        // The checks run in order: force always fetches (and so refreshes the cache), otherwise
        // the cache is used, otherwise the host's assets through the configuration provider.
        val cached = configurationDao.reply
        val theme = when {
            force -> ServerThemeFlow(fetchConfiguration().map { it.configuration })
            cached != null -> RemoteThemeFlow(flowOf(cached.configuration))
            else -> AssetsThemeFlow(flow { emit(configurationProvider.configuration) })
        }
        theme.catch { ThemeErrorHandler(error)(this, it) }.collect(RemoteThemeSuccessCollector(success))
    }

    /**
     * The result is judged against the stored cmpHash, which is empty when there is no state.
     */
    fun checkForUpdate(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) = launch {
        flow { emit(CheckForUpdateRequest(this@AppConsentCommon)(false)) }
            .catch { CheckForUpdateErrorCallback(onError)(it) }
            .collect(CheckForUpdateCollector(mStateDao.state?.vendorList?.cmpHash.orEmpty(), this@AppConsentCommon, onResult))
    }

    /**
     * A fresh builder on each call, carrying the app key and the currently stored user id.
     */
    private fun request(): Api.SaveRequest.Builder = Api.SaveRequest.newBuilder().setAppKey(appKey).setUserId(mUserProvider.userId)

    private fun AcError.ErrorResponse.orThrow() {
        // A protobuf default instance means no error. Any other response throws with its
        // description.
        if (this != AcError.ErrorResponse.getDefaultInstance()) throw SfbxInfoThrowable(description)
    }

    /**
     * Sends the stored consents to the server, then the new tracking, whose failure is ignored.
     */
    fun saveConsents(acceptAll: Boolean): Flow<Boolean> = flow {
        // With nothing stored, this throws into the caller's catch, and no request is sent.
        val state = mStateDao.state ?: throw IllegalStateException("No consents to save")
        // Statuses travel as ConsentStatus ordinals, so reordering that enum changes what the
        // server receives.
        val request = request().setAcceptAll(acceptAll).setCmpHash(state.vendorList?.cmpHash.orEmpty())
            .putAllConsentables(state.getConsentables().associate { it.id to it.status.ordinal })
            .putAllVendors(state.vendorList?.vendors.orEmpty().associate { it.id to it.status.ordinal })
        mConsentRepository.save("consents", request).orThrow()
        // Collected in place, so the tracking call ends before true is emitted. Its failure goes
        // only to handleSendNewTrackingError.
        flow {
            mConsentRepository.save("tracking", request()).orThrow()
            emit(state)
        }.catch { handleSendNewTrackingError(it) }.collect()
        emit(true)
    }

    /**
     * acceptAll is taken from the stored state, not from the caller.
     */
    fun saveConsents(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) = launch {
        saveConsents(userAcceptAll())
            .catch {
                handleSaveConsentsFlowError(onError, it)
                notifySaveConsentsError(it)
            }
            .collect(SaveConsentsCollector(onResult))
    }

    /**
     * Resends the stored consents once consent is given.
     */
    fun syncData(success: () -> Unit = SyncDataNoOp, onError: (Throwable) -> Unit = SyncDataErrorIgnore) {
        // Without consent, nothing is sent and neither callback runs.
        if (!consentGiven()) return
        launch {
            saveConsents(userAcceptAll())
                .catch { with(SyncDataCatchHandler(onError)) { invoke(it) } }
                .collect(SyncDataSuccessCollector(success))
        }
    }

    fun sendXchangeData() {
        // Does nothing until setXChangeUserData has stored data.
        val data = xChangeUserData ?: return
        launch {
            flow {
                // Only non-null fields are sent. With both email and phone null, an empty map
                // still goes out.
                val values = listOfNotNull(data.email?.let { "email" to it }, data.phone?.let { "phone" to it }).toMap()
                mConsentRepository.save("xchange", request().putAllXchange(values)).orThrow()
                emit(true)
            }.catch { with(SyncXchangeCatchHandler()) { invoke(it) } }.collect()
        }
    }

    fun sendDisplayMetric() = launch {
        flow {
            mConsentRepository.save("metric", request()).orThrow()
            emit(Unit)
        }.catch { handleSendDisplayMetricError(it) }.collect()
    }

    fun saveExternalIds(success: () -> Unit, failed: (Throwable) -> Unit) = launch {
        // The server's reply is not checked here. SaveExternalIdsCollector receives it together
        // with both callbacks and decides.
        flow { emit(mConsentRepository.save("external-ids", request().putAllExternalIds(mUserProvider.externalIds))) }
            .catch { handleSaveExternalIdsError(it, failed) }
            .collect(SaveExternalIdsCollector(success, failed))
    }

    fun saveFloatingPurposes(success: () -> Unit, failed: (Throwable) -> Unit) = launch {
        // Sends the map currently held by the consent provider, the same one that
        // extraFloatingAllowed reads.
        flow { emit(mConsentRepository.save("floating-purposes", request().putAllFloatingPurposes(mConsentProvider.floatingPurposes))) }
            .catch { handleSaveFloatingPurposesError(it, failed) }
            .collect(SaveFloatingPurposesCollector(this@AppConsentCommon, success, failed))
    }

    /**
     * Reduces onto an empty State when nothing is stored. The result is not saved here.
     */
    private fun reduced(action: Action) = (mStateDao.state ?: State()).reduce(action)

    /**
     * The reduction runs at collection, against the state current then, not when the flow was
     * built.
     */
    private fun stateFlow(action: Action) = flow { emit(reduced(action)) }

    /**
     * Saves the status on the device only.
     */
    fun setConsentableStatus(id: Int, status: ConsentStatus): Flow<Boolean> =
        setConsentableStatusFlow(stateFlow(SetConsentableStatus(id, status)), this)

    fun setStackStatus(id: Int, status: ConsentStatus, onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) = launch {
        // A failure reaches onError, and each mapped Boolean reaches onResult.
        StackStatusMappedFlow(stateFlow(SetStackStatus(id, status)), this@AppConsentCommon).catch { onError(it) }.collect { onResult(it) }
    }

    fun setVendorStatus(id: Int, status: ConsentStatus, onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) = launch {
        VendorStatusMappedFlow(stateFlow(SetVendorStatus(id, status)), this@AppConsentCommon).catch { onError(it) }.collect { onResult(it) }
    }

    /**
     * Allows all (but the geolocation consentables when [excludeGeoloc]), saves on the device, then
     * on the server.
     */
    fun acceptAll(excludeGeoloc: Boolean, success: (Boolean) -> Unit, error: (Throwable) -> Unit) = launch {
        // Each action from the producer is reduced onto the latest state before the save flow
        // receives it.
        AcceptAllSaveFlow(
            flow { AcceptAllProducer(excludeGeoloc, this@AppConsentCommon).produce(this) }.map(::reduced),
            this@AppConsentCommon
        )
            .flatMapConcat { saveConsents(true) }
            .catch {
                // Listeners hear of the failure before the error callback runs.
                notifySaveConsentsError(it)
                error(it)
            }
            .collect { success(it) }
    }

    fun setConsentableConsents(consents: Map<Int, ConsentStatus>, success: () -> Unit, error: (Throwable) -> Unit) = launch {
        // A cached notice is reused, so the consentables exist before the given statuses are
        // applied in the two steps that follow, in this order.
        getNotice(false)
            .flatMapConcat(setConsentableConsentsNotice(consents))
            .flatMapConcat(setConsentableConsentsIab(this@AppConsentCommon, consents))
            .catch(setConsentableConsentsError(error))
            .collect(setConsentableConsentsCollector(success))
    }

    fun setExtraConsentableConsents(consents: Map<String, ConsentStatus>, success: () -> Unit, error: (Throwable) -> Unit) = launch {
        // The same chain as setConsentableConsents, keyed by extraId.
        getNotice(false)
            .flatMapConcat(setExtraConsentableConsentsNotice(consents))
            .flatMapConcat(setExtraConsentableConsentsStatus(this@AppConsentCommon, consents))
            .catch { with(ExtraConsentableCatchHandler(error)) { invoke(it) } }
            .collect(ExtraConsentableSuccessCollector(success))
    }

    /**
     * The Job is dropped, so methods written as = launch return Unit and callers cannot cancel or
     * await them.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }
}
