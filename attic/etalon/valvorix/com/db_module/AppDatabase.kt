/*
 * Builds one Room database for the app and exposes its data-access objects. Callers pass a Context
 * and one instance of each converter class to create(). create() stores them in companion fields
 * and then returns a lazily built database. The lazy block reads those fields, so they must all be
 * assigned before the database property is first read. Because the lazy value is built only once,
 * the context and converters from the first create() call are the ones the database keeps. Later
 * calls overwrite the fields but get back the same instance.
 */
package etalon.valvorix.com.db_module

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import uo.BodyConverters
import uo.ChatListConverter
import uo.ChatMessagesConverters
import uo.CommentChildConverter
import uo.CommentParentConverter
import uo.CurrentTournamentsConverter
import uo.EventsConverters
import uo.LastFiveConverter
import uo.LastFiveConverters
import uo.LastMatchesConverter
import uo.LineUpsConverter
import uo.LineupPositionLinesConverters
import uo.MatchOddsLisConverter
import uo.MatchesConverter
import uo.NationalityConverter
import uo.OtherMatchesConverter
import uo.PlayerCareersConverter
import uo.PlayerSeasonStatConverter
import uo.RefereesConverters
import uo.RosterConverter
import uo.StatByYearTeamConverter
import uo.StatisticTeamSeasonConverter
import uo.SummaryStatisticSeasonConverter
import uo.TagConverter
import uo.TeamSeasonConverter
import uo.TeamStandingLineConverters
import uo.UserRoleTypeConverter
import vo.ChatDao
import vo.ChatMessageDao
import vo.CommentDao
import vo.CurrentTournamentDao
import vo.EventDao
import vo.LastMatchDao
import vo.LineUpDao
import vo.MatchOddsDao
import vo.NationalityDao
import vo.PlayerDao
import vo.TeamDao

/**
 * The class is abstract because databaseBuilder, given AppDatabase::class.java, creates Room's
 * generated subclass, and that subclass supplies the bodies of the DAO properties. Code here never
 * constructs AppDatabase directly.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room implements each DAO property below for the built database instance. Callers reach the
     * tables through these properties instead of constructing DAOs themselves.
     */
    abstract val currentTournamentDao: CurrentTournamentDao
    abstract val teamDao: TeamDao
    abstract val playerDao: PlayerDao
    abstract val nationalityDao: NationalityDao
    abstract val lastMatchDao: LastMatchDao
    abstract val eventDao: EventDao
    abstract val matchOddsDao: MatchOddsDao
    abstract val commentDao: CommentDao
    abstract val lineUpDao: LineUpDao
    abstract val chatDao: ChatDao
    abstract val chatMessageDao: ChatMessageDao

    /**
     * Holds the singleton's shared state. create() writes the context and converters, and the lazy
     * builder reads them once.
     */
    companion object {
        /**
         * lateinit lets these fields be declared without values. Reading any of them before
         * create() assigns it throws UninitializedPropertyAccessException. Only the lazy builder
         * reads them, and create() reaches it only after every assignment. The Context given to
         * create() stays referenced here for as long as the companion object lives.
         */
        private lateinit var applicationContext: Context
        /**
         * There is one field per converter class, and each field has the same name as its create()
         * parameter. That is why create() writes this.name = name, so the companion field and the
         * parameter stay distinct.
         */
        private lateinit var chatListConverter: ChatListConverter
        private lateinit var userRoleTypeConverter: UserRoleTypeConverter
        private lateinit var matchOddsLisConverter: MatchOddsLisConverter
        private lateinit var chatMessagesConverters: ChatMessagesConverters
        private lateinit var eventsConverters: EventsConverters
        private lateinit var lineupPositionLinesConverters: LineupPositionLinesConverters
        private lateinit var lineUpsConverter: LineUpsConverter
        private lateinit var matchesConverter: MatchesConverter
        private lateinit var otherMatchesConverter: OtherMatchesConverter
        private lateinit var refereesConverters: RefereesConverters
        private lateinit var summaryStatisticSeasonConverter: SummaryStatisticSeasonConverter
        private lateinit var teamSeasonConverter: TeamSeasonConverter
        private lateinit var commentChildConverter: CommentChildConverter
        private lateinit var teamStandingLineConverters: TeamStandingLineConverters
        private lateinit var lastMatchesConverter: LastMatchesConverter
        private lateinit var nationalityConverter: NationalityConverter
        private lateinit var playerCareersConverter: PlayerCareersConverter
        private lateinit var playerSeasonStatConverter: PlayerSeasonStatConverter
        private lateinit var statByYearTeamConverter: StatByYearTeamConverter
        private lateinit var lastFiveConverter: LastFiveConverter
        private lateinit var currentTournamentsConverter: CurrentTournamentsConverter
        private lateinit var rosterConverter: RosterConverter
        /**
         * This is a separate type from LastFiveConverter above, and both are registered with Room.
         * Room keys provided converters by class, so registering one does not replace the other.
         */
        private lateinit var lastFiveConverters: LastFiveConverters
        private lateinit var bodyConverters: BodyConverters
        private lateinit var tagConverter: TagConverter
        private lateinit var commentParentConverter: CommentParentConverter
        private lateinit var statisticTeamSeasonConverter: StatisticTeamSeasonConverter

        /**
         * This is the only path to the database, so it must run before any DAO is used. Arguments
         * are stored without checks. The order in which converters are passed, or later chained,
         * does not affect Room, because each one is matched by its class.
         */
        fun create(
            context: Context,
            chatListConverter: ChatListConverter,
            userRoleTypeConverter: UserRoleTypeConverter,
            matchOddsLisConverter: MatchOddsLisConverter,
            chatMessagesConverters: ChatMessagesConverters,
            eventsConverters: EventsConverters,
            lineupPositionLinesConverters: LineupPositionLinesConverters,
            lineUpsConverter: LineUpsConverter,
            matchesConverter: MatchesConverter,
            otherMatchesConverter: OtherMatchesConverter,
            refereesConverters: RefereesConverters,
            summaryStatisticSeasonConverter: SummaryStatisticSeasonConverter,
            teamSeasonConverter: TeamSeasonConverter,
            commentChildConverter: CommentChildConverter,
            teamStandingLineConverters: TeamStandingLineConverters,
            lastMatchesConverter: LastMatchesConverter,
            nationalityConverter: NationalityConverter,
            playerCareersConverter: PlayerCareersConverter,
            playerSeasonStatConverter: PlayerSeasonStatConverter,
            statByYearTeamConverter: StatByYearTeamConverter,
            lastFiveConverter: LastFiveConverter,
            currentTournamentsConverter: CurrentTournamentsConverter,
            rosterConverter: RosterConverter,
            lastFiveConverters: LastFiveConverters,
            bodyConverters: BodyConverters,
            tagConverter: TagConverter,
            commentParentConverter: CommentParentConverter,
            statisticTeamSeasonConverter: StatisticTeamSeasonConverter
        ): AppDatabase {
            // Every assignment must come before the return below. Reading database on the first
            // call runs the lazy builder, and that builder reads all of these fields.
            this.applicationContext = context
            this.chatListConverter = chatListConverter
            this.userRoleTypeConverter = userRoleTypeConverter
            this.matchOddsLisConverter = matchOddsLisConverter
            this.chatMessagesConverters = chatMessagesConverters
            this.eventsConverters = eventsConverters
            this.lineupPositionLinesConverters = lineupPositionLinesConverters
            this.lineUpsConverter = lineUpsConverter
            this.matchesConverter = matchesConverter
            this.otherMatchesConverter = otherMatchesConverter
            this.refereesConverters = refereesConverters
            this.summaryStatisticSeasonConverter = summaryStatisticSeasonConverter
            this.teamSeasonConverter = teamSeasonConverter
            this.commentChildConverter = commentChildConverter
            this.teamStandingLineConverters = teamStandingLineConverters
            this.lastMatchesConverter = lastMatchesConverter
            this.nationalityConverter = nationalityConverter
            this.playerCareersConverter = playerCareersConverter
            this.playerSeasonStatConverter = playerSeasonStatConverter
            this.statByYearTeamConverter = statByYearTeamConverter
            this.lastFiveConverter = lastFiveConverter
            this.currentTournamentsConverter = currentTournamentsConverter
            this.rosterConverter = rosterConverter
            this.lastFiveConverters = lastFiveConverters
            this.bodyConverters = bodyConverters
            this.tagConverter = tagConverter
            this.commentParentConverter = commentParentConverter
            // This is the last field written. If a new converter is added, its assignment must
            // also go above the return, or the lazy builder hits an unassigned lateinit field.
            this.statisticTeamSeasonConverter = statisticTeamSeasonConverter
            // The first read runs the lazy block, which is synchronized by default. Two threads
            // calling create() together therefore still get a single built instance. For example,
            // if a second call passes different converter objects, it receives the database built
            // on the first call, and its new objects are stored in the fields but never given to
            // Room.
            return database
        }

        // Built once on first access, using the converters stored by create().
        private val database by lazy {
            // The database file is named "valvorix_int_database" in the app's database directory.
            // Changing this name opens a different, empty file, and existing cached data is left
            // behind. Each converter instance is handed to Room here. Room requires an instance
            // for every converter class marked @ProvidedTypeConverter in the database's type
            // converters, and it fails at runtime if one is missing. Adding a new converter
            // therefore means updating three places: the field, the create() parameter and its
            // assignment, and this chain.
            Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java,
                "valvorix_int_database"
            )
                .addTypeConverter(chatListConverter)
                .addTypeConverter(userRoleTypeConverter)
                .addTypeConverter(matchOddsLisConverter)
                .addTypeConverter(chatMessagesConverters)
                .addTypeConverter(eventsConverters)
                .addTypeConverter(lineupPositionLinesConverters)
                .addTypeConverter(lineUpsConverter)
                .addTypeConverter(matchesConverter)
                .addTypeConverter(otherMatchesConverter)
                .addTypeConverter(refereesConverters)
                .addTypeConverter(summaryStatisticSeasonConverter)
                .addTypeConverter(teamSeasonConverter)
                .addTypeConverter(teamStandingLineConverters)
                .addTypeConverter(commentChildConverter)
                .addTypeConverter(lastMatchesConverter)
                .addTypeConverter(nationalityConverter)
                .addTypeConverter(playerCareersConverter)
                .addTypeConverter(lastFiveConverter)
                .addTypeConverter(playerSeasonStatConverter)
                .addTypeConverter(statByYearTeamConverter)
                .addTypeConverter(currentTournamentsConverter)
                .addTypeConverter(rosterConverter)
                .addTypeConverter(bodyConverters)
                .addTypeConverter(tagConverter)
                .addTypeConverter(commentParentConverter)
                .addTypeConverter(statisticTeamSeasonConverter)
                .addTypeConverter(lastFiveConverters)
                .f()
                .build()
        }
    }
}
