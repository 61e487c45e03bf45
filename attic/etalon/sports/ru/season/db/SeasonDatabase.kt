/*
 * Declares the Room database for season data as a process-wide singleton: create() stores the
 * context and converter in companion fields and then reads a lazy value, so the database is built
 * on the first call and every later call returns that same instance.
 */
package etalon.sports.ru.season.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import converter.StatisticTeamSeasonConverter
import dao.SeasonDao

abstract class SeasonDatabase : RoomDatabase() {
    abstract fun getSeasonDao(): SeasonDao

    companion object {
        private lateinit var applicationContext: Context
        private lateinit var statisticTeamSeasonConverter: StatisticTeamSeasonConverter

        /**
         * The lazy uses the default synchronized mode, so DatabaseInitializer runs at most once;
         * the lateinit fields it reads must already be set, or reading them throws.
         */
        private val databaseLazy = lazy(DatabaseInitializer)

        fun create(context: Context, statisticTeamSeasonConverter: StatisticTeamSeasonConverter): SeasonDatabase {
            // Both fields are assigned before getDatabase(), which the initializer depends on;
            // arguments passed on later calls are stored but do not change the instance that was
            // already built.
            applicationContext = context
            this.statisticTeamSeasonConverter = statisticTeamSeasonConverter
            return getDatabase()
        }

        private fun getDatabase(): SeasonDatabase = databaseLazy.value

        // Builds the database on first access, using the values stored by create()
        private object DatabaseInitializer : () -> SeasonDatabase {
            override fun invoke(): SeasonDatabase {
                return Room.databaseBuilder(applicationContext, SeasonDatabase::class.java, "season_database")
                    .addTypeConverter(statisticTeamSeasonConverter)
                    .f()
                    .build()
            }
        }
    }
}
