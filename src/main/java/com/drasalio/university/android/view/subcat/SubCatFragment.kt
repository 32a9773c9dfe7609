/*
 * Shows one level of a subcategory tree as a grid and moves deeper on taps. The type and title
 * arguments read in onCreate set the toolbar text and the network request started in
 * onViewCreated. The response map is flattened into result, which is the same list handed to
 * SubCatAdapter, so tapped positions index it directly. A tap opens another SubCatFragment or a
 * MaterialFragment with arguments taken from the tapped item, and the pending request is disposed
 * in onDestroyView.
 */
package com.drasalio.university.android.view.subcat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.cbse.board.android.R
import com.cbse.board.android.databinding.FragmentSubcatBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import com.drasalio.university.android.utils.GridItemDecoration
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.view.material.MaterialFragment
import com.drasalio.university.android.viewmodel.subcat.SubCatVM
import com.drasalio.university.android.viewmodel.subcat.SubCatVMFactory
import com.google.android.gms.ads.AdView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SubCatFragment : BaseFragment(), OnViewClickListener {
    private lateinit var binding: FragmentSubcatBinding
    private var title: String = ""
    private var type: String = ""
    /**
     * Shared with the adapter after the first response, and only cleared and refilled in place,
     * never replaced.
     */
    var result = arrayListOf<GroupedPageItemModel>()
    private var request: Disposable? = null

    /**
     * Scoped to the hosting activity, so nested instances of this fragment get the same SubCatVM.
     */
    private val viewModel: SubCatVM by activityViewModels {
        SubCatVMFactory(
            requireContext()
        )
    }


    companion object {
        fun newInstance(): SubCatFragment {
            return SubCatFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHamburgerMenu = true
        // Both arguments are required, and a missing one throws here. onClick supplies them from
        // the tapped item.
        type = arguments?.getString("type")!!
        title = arguments?.getString("title")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate<FragmentSubcatBinding>(inflater, R.layout.fragment_subcat, container, false)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdView = view.findViewById<View>(R.id.adView) as AdView
        super.onViewCreated(view, savedInstanceState)

        val toolBarTitle: AppCompatTextView = binding.toolBar.findViewById(R.id.toolBarTitle)
        toolBarTitle.text = title

        binding.subcatList.setHasFixedSize(true)
        // Two vertical columns whose items may differ in height.
        val layoutManager: RecyclerView.LayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.subcatList.addItemDecoration(GridItemDecoration(10, 2))
        binding.subcatList.layoutManager = layoutManager
        // Starts with an empty list, so no rows show until the response arrives.
        binding.subcatList.adapter = SubCatAdapter(emptyList(), this)
        Glide.with(this)
            .load(R.raw.loading_small)
            .into(binding.finalreviseImage)
        val subCatApi = NetworkUtil.getApiService(mainActivity!!).getSubCatList(type)
        // The call runs on NetworkUtil's scheduler, and results come back on the main thread,
        // where the views are touched.
        request = subCatApi.subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Only the map of grouped item lists goes downstream. A missing result throws
                // inside map and reaches the error callback.
                it.result!!.result
            }
            .subscribe({ map ->
                binding.finalreviseImage.visibility = View.GONE
                binding.subcatList.visibility = View.VISIBLE
                // Clearing first keeps a repeated response from adding to earlier rows.
                result.clear()
                // Lists are appended in the map's key order. For example, key A with 2 items and
                // key B with 3 give 5 rows, with A's first. Null values are skipped.
                map.keys.forEach(){ key ->
                    map[key].let { it1 ->
                        if (it1 != null) {
                            result.addAll(it1)
                        }}
                }
                (binding.subcatList.adapter as SubCatAdapter).setData(result)
            }, {
                // On failure the loader hides, but the list keeps whatever it showed before.
                binding.finalreviseImage.visibility = View.GONE
                NetworkUtil.showApiErrorToast(mainActivity!!, it)
            })

    }



    override fun onDestroyView() {
        // The request of a view that is gone no longer calls back into it.
        request?.dispose()
        super.onDestroyView()
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    /**
     * position indexes result, the list the adapter shows. isChild picks the next screen: true
     * opens another SubCatFragment and false opens MaterialFragment. Both get metaTitle as type
     * and pageItemName as title.
     */
    override fun onClick(v: View?, position: Int) {
        val pageItemModel = result[position]
        val bundle = Bundle()
        bundle.putString("type", pageItemModel.metaTitle)
        bundle.putString("title", pageItemModel.pageItemName)
        if(pageItemModel.isChild!!) {
            val subCatFragment = SubCatFragment.newInstance()
            subCatFragment.arguments = bundle
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, subCatFragment, false)
        }
        else {
            val materialFragment = MaterialFragment.newInstance()
            materialFragment.arguments = bundle
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, materialFragment, false)
        }

    }
}
